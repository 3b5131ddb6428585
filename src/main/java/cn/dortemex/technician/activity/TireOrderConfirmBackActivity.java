package cn.dortemex.technician.activity;

import cn.dortemex.technician.model.HttpTask;

public class TireOrderConfirmBackActivity extends BaseActivity {

    @Override
    public void userDoInUI(int requestCode, Object params, HttpTask task, ApiResponse response) {

    }
}
