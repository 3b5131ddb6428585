/*
 * Entry screen with a button and a text, each of which opens LoginActivityNew with a transparent
 * transition and then closes this screen. No requests are made, so the response callback does
 * nothing.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.UiHelper;

public class SplashActivity extends BaseActivity {
	Button loginButton;
    TextView tryLoginText;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		loginButton = (Button) findViewById(R.id.btn_splash_login);
		tryLoginText = (TextView) findViewById(R.id.txt_splash_try);
		loginButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SplashActivity.this, LoginActivityNew.class);
            	startActivity(intent);
                UiHelper.openTransparent(SplashActivity.this);
                // Finishing after the start takes the splash off the back stack, so pressing back
                // from login does not return here.
                finish();
				
			}
        });
		tryLoginText.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashActivity.this, LoginActivityNew.class);
                startActivity(intent);
                UiHelper.openTransparent(SplashActivity.this);
                finish();
                
            }
        });
	}

	/**
	 * This screen issues no requests, so there is no response to handle.
	 */
	@Override
	public void userDoInUI(int requestCode, Object data, HttpTask task,
			ApiResponse response) {
		
	}
	
}
