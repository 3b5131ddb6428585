/*
 * Shows a two-tab screen that swaps two fragments in one container, starting on the help tab. Each
 * tab button replaces the fragment and swaps the on and off styles of both buttons, and the left
 * header area or the back key closes the screen with the transparent transition.
 */
package cn.dortemex.technician.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.dortemex.technician.R;
import cn.dortemex.technician.fragment.CarOwnerForHelpCarOwnerReplyFragment;
import cn.dortemex.technician.fragment.CarOwnerForHelpTurnToYourHelpFragment;
import cn.dortemex.technician.listener.DarkOverlayTouchListener;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.UiHelper;

public class QuestionSocialActivity extends BaseActivity {

    RelativeLayout leftLayout;

    Button replyTabButton, helpTabButton;
    ImageView backImage;

    /**
     * Both fragments are created once in onCreate and reused, so each tab switch puts the same
     * instance back into the container.
     */
    public CarOwnerForHelpTurnToYourHelpFragment turnToHelpFragment;
    public CarOwnerForHelpCarOwnerReplyFragment carOwnerReplyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.questionsocial);

        helpTabButton = (Button) findViewById(R.id.btn_1);
        replyTabButton = (Button) findViewById(R.id.btn_2);
        backImage = (ImageView) findViewById(R.id.image_back);
        leftLayout = (RelativeLayout) findViewById(R.id.rl_left);

        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                UiHelper.finishTransparent(QuestionSocialActivity.this);
            }
        });

        // The same header area gets both a click listener to close the screen and a touch listener
        // for visual feedback.
        leftLayout.setOnTouchListener(new DarkOverlayTouchListener());

        turnToHelpFragment = new CarOwnerForHelpTurnToYourHelpFragment();
        carOwnerReplyFragment = new CarOwnerForHelpCarOwnerReplyFragment();
        // The help tab is shown first; its button styles are not set here, so they come from the
        // layout.
        getSupportFragmentManager().beginTransaction().replace(R.id.linear_fragment, turnToHelpFragment).commit();

        helpTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportFragmentManager().beginTransaction().replace(R.id.linear_fragment, turnToHelpFragment).commit();
                // The selected tab uses the "on" drawable with white text, and the other tab is
                // set back to "off" with normal text color.
                helpTabButton.setBackground(getResources().getDrawable(R.drawable.question_on));
                helpTabButton.setTextColor(getResources().getColor(R.color.white));
                replyTabButton.setBackground(getResources().getDrawable(R.drawable.question_off));
                replyTabButton.setTextColor(getResources().getColor(R.color.text_normal_color));
            }
        });

        replyTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSupportFragmentManager().beginTransaction().replace(R.id.linear_fragment, carOwnerReplyFragment).commit();
                replyTabButton.setBackground(getResources().getDrawable(R.drawable.question_on));
                replyTabButton.setTextColor(getResources().getColor(R.color.white));
                helpTabButton.setBackground(getResources().getDrawable(R.drawable.question_off));
                helpTabButton.setTextColor(getResources().getColor(R.color.text_normal_color));
            }
        });

        setTitleBarColor(findViewById(R.id.status_bar), R.color.title_colors);

    }

    /**
     * Empty because this screen sends no requests of its own.
     */
    @Override
    public void userDoInUI(int requestCode, Object result, HttpTask task, ApiResponse resp) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends the screen with the same transparent transition as the header's back area.
        finish();
        UiHelper.finishTransparent(this);
    }

}
