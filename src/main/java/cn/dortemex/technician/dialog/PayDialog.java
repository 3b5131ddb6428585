/*
 * Presents payment-method radio buttons and keeps an integer pay code in step with the choice. The
 * constructor wires a change listener; for each radio, it unchecks the others, stores that radio's
 * code in payType, relabels the next-step text, and shows the amount only for the cash radio.
 * setPayType preselects a code and hides choices that don't fit. setPayer and setSwipeCardMode
 * change labels and the code the Alipay radio yields. The caller's listener on the pay layout
 * fires as the confirm action and reads getPaytype.
 */
package cn.dortemex.technician.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.listener.GrayTouchListener;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.FormatUtil;

public class PayDialog extends Dialog
{

    private RadioGroup       payTypeGroup;
    private RadioButton      otherRadio, cashRadio, cardRadio, alipayRadio, wxRadio, yzfRadio, shezhangRadio;
    private LinearLayout     payLayout;

    private TextView         nextText, dialogTitleText;

    private ImageView        closeImage;


    private RelativeLayout   titleLayout;

    private TextView         amountText;

    /**
     * Holds the current pay code. It is written by the radio listener or setPayType, read by
     * getPaytype, and stays 0 until one of those runs.
     */
    private int              payType;

    private ImageView        backImage;
    /**
     * Defaults to "user". Only the value "shop" changes behavior, affecting the Alipay label and
     * the Alipay code.
     */
    private String           payer   = "user";
    /**
     * Set by setSwipeCardMode. Like a "shop" payer, it switches Alipay to the alternative label
     * and to code 5009, unless strict or offline mode is on.
     */
    private boolean          swipeCardMode = false;

    public String getPayer()
    {
        return payer;
    }

    /**
     * Labels change at once, but the Alipay code is computed only when that radio's check state
     * changes. So calling this while Alipay is already checked leaves payType as it was.
     */
    public void setPayer(final String payer)
    {
        this.payer = payer;
        if (alipayRadio != null)
        {
            // Strict or offline mode forces the first Alipay label, whatever the payer or swipe
            // mode.
            if (ApiConfig.strictMode || ApiConfig.offlineMode)
            {
                alipayRadio.setText("支付宝扫码收款");
            }
            else
            {
                if (swipeCardMode || "shop".equals(payer))
                {
                    alipayRadio.setText("支付宝付款");
                }
                else
                {
                    alipayRadio.setText("支付宝扫码收款");
                }
            }
        }
        if (wxRadio != null)
        {
            wxRadio.setText("微信扫码收款");
        }
    }

    public PayDialog(Activity activity, int theme, View.OnClickListener onClickListener)
    {
        super(activity, theme);
        setContentView(R.layout.pay_popouwindow);
        payTypeGroup = (RadioGroup) findViewById(R.id.radioGroup);
        otherRadio = (RadioButton) findViewById(R.id.rb_other);
        cashRadio = (RadioButton) findViewById(R.id.rb_cash);
        cardRadio = (RadioButton) findViewById(R.id.rb_card);
        alipayRadio = (RadioButton) findViewById(R.id.rb_alipay_bc);
        wxRadio = (RadioButton) findViewById(R.id.rb_wx_pay);
        yzfRadio = (RadioButton) findViewById(R.id.rb_yzf_pay);
        shezhangRadio = (RadioButton) findViewById(R.id.rb_shezhang);
        payLayout = (LinearLayout) findViewById(R.id.ll_pay);
        nextText = (TextView) findViewById(R.id.tv_next);
        dialogTitleText = (TextView) findViewById(R.id.tv_dialog_title);
        closeImage = (ImageView) findViewById(R.id.iv_dialog_close);

        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        amountText = (TextView) findViewById(R.id.tv_amount);
        backImage = (ImageView) findViewById(R.id.iv_back);

        payTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Each branch enforces exclusivity by hand and writes its own code. A checkedId
                // that matches no radio leaves payType and the texts unchanged.
                if (checkedId == cashRadio.getId())
                {
                    cashRadio.setChecked(true);
                    cardRadio.setChecked(false);
                    otherRadio.setChecked(false);
                    alipayRadio.setChecked(false);
                    yzfRadio.setChecked(false);
                    wxRadio.setSelected(false);
                    payType = 5002;
                    nextText.setText("确认已收款");
                    amountText.setVisibility(View.VISIBLE);
                }
                else if (checkedId == cardRadio.getId())
                {
                    cardRadio.setChecked(true);
                    otherRadio.setChecked(false);
                    cashRadio.setChecked(false);
                    alipayRadio.setChecked(false);
                    yzfRadio.setChecked(false);
                    wxRadio.setChecked(false);
                    payType = 5003;
                    nextText.setText("下一步");
                    amountText.setVisibility(View.GONE);
                }
                else if (checkedId == otherRadio.getId())
                {
                    otherRadio.setChecked(true);
                    cashRadio.setChecked(false);
                    cardRadio.setChecked(false);
                    alipayRadio.setChecked(false);
                    yzfRadio.setChecked(false);
                    wxRadio.setSelected(false);
                    payType = 5004;
                    nextText.setText("确定");
                    amountText.setVisibility(View.GONE);
                }
                else if (checkedId == alipayRadio.getId())
                {
                    alipayRadio.setChecked(true);
                    cashRadio.setChecked(false);
                    cardRadio.setChecked(false);
                    otherRadio.setChecked(false);
                    yzfRadio.setChecked(false);
                    wxRadio.setChecked(false);
                    // For Alipay, strict or offline mode gives 5005. Otherwise, swipe mode or a
                    // "shop" payer gives 5009, and anything else gives 5005. For example, online
                    // with payer "shop" gives 5009.
                    if(ApiConfig.strictMode || ApiConfig.offlineMode)
                    {
                        payType = 5005;
                    } else {
                        if(swipeCardMode||"shop".equals(payer)){
                            payType = 5009;
                        } else {
                            payType = 5005;
                        }
                    }
                    nextText.setText("下一步");
                    amountText.setVisibility(View.GONE);
                }
                else if (checkedId == wxRadio.getId())
                {
                    wxRadio.setChecked(true);
                    shezhangRadio.setChecked(false);
                    otherRadio.setChecked(false);
                    cashRadio.setChecked(false);
                    cardRadio.setChecked(false);
                    yzfRadio.setChecked(false);
                    alipayRadio.setChecked(false);
                    payType = 5008;
                    nextText.setText("下一步");
                    amountText.setVisibility(View.GONE);
                }
                else if (checkedId == yzfRadio.getId())
                {
                    yzfRadio.setChecked(true);
                    shezhangRadio.setChecked(false);
                    otherRadio.setChecked(false);
                    cashRadio.setChecked(false);
                    cardRadio.setChecked(false);
                    wxRadio.setChecked(false);
                    alipayRadio.setChecked(false);
                    payType = 5011;
                    nextText.setText("下一步");
                    amountText.setVisibility(View.GONE);
                }
                else if (checkedId == shezhangRadio.getId())
                {
                    shezhangRadio.setChecked(true);
                    otherRadio.setChecked(false);
                    cashRadio.setChecked(false);
                    cardRadio.setChecked(false);
                    alipayRadio.setChecked(false);
                    wxRadio.setChecked(false);
                    payType = 5007;
                    nextText.setText("拍照证实");
                    amountText.setVisibility(View.GONE);
                }
            }
        });

        // The whole pay layout acts as the confirm action, and the caller's listener decides what
        // to do with getPaytype.
        payLayout.setOnClickListener(onClickListener);

        // GrayTouchListener handles touches only. The close image still needs the click listener
        // below, and the back image gets no click handler here, so callers attach one through
        // getIv_back.
        closeImage.setOnTouchListener(new GrayTouchListener());

        backImage.setOnTouchListener(new GrayTouchListener());
        closeImage.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dismiss();

            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The outer layout is 90% of the screen width; for example, 1080 px gives (int) 972.0 =
        // 972 px.
        findViewById(R.id.ll_layout).setLayoutParams(new FrameLayout.LayoutParams((int) (metrics.widthPixels * 0.9), LayoutParams.WRAP_CONTENT));
    }

    /**
     * Stores the code and amount, then preselects the matching radio and hides choices that don't
     * fit. 5004 and 5007 hide the alipay, cash, card and wx radios plus whichever of other and
     * shezhang is not chosen. Codes not listed only store payType and the amount text.
     */
    public void setPayType(double amount, int payType, String otherText)
    {
        this.payType = payType;
        // The amount is formatted here and made visible only by the cash branches.
        amountText.setText(FormatUtil.formatPrice(Double.valueOf(amount)));
        if (payType == 5004)
        {
            alipayRadio.setVisibility(View.GONE);
            cashRadio.setVisibility(View.GONE);
            cardRadio.setVisibility(View.GONE);
            shezhangRadio.setVisibility(View.GONE);
            wxRadio.setVisibility(View.GONE);
            otherRadio.setText(otherText);
            // Checking the radio fires the change listener, which writes the same code and texts
            // again.
            otherRadio.setChecked(true);
            nextText.setText("确定");
            amountText.setVisibility(View.GONE);
        }
        else if (payType == 5007)
        {
            alipayRadio.setVisibility(View.GONE);
            cashRadio.setVisibility(View.GONE);
            cardRadio.setVisibility(View.GONE);
            otherRadio.setVisibility(View.GONE);
            wxRadio.setVisibility(View.GONE);
            shezhangRadio.setChecked(true);
            nextText.setText("拍照证实");
            amountText.setVisibility(View.GONE);
        }
        else if (payType == 5002)
        {
            cashRadio.setChecked(true);
            otherRadio.setVisibility(View.GONE);
            shezhangRadio.setVisibility(View.GONE);
            nextText.setText("确定已收款");
            amountText.setVisibility(View.VISIBLE);

        }
        else if (payType == 5003)
        {
            otherRadio.setVisibility(View.GONE);
            shezhangRadio.setVisibility(View.GONE);
            cardRadio.setChecked(true);
            nextText.setText("下一步");
            amountText.setVisibility(View.GONE);
        }
        else if (payType == 5005)
        {
            otherRadio.setVisibility(View.GONE);
            shezhangRadio.setVisibility(View.GONE);
            // If Alipay was not already checked, checking it runs the change listener, which
            // recomputes the code. With a "shop" payer or swipe mode, outside strict and offline
            // mode, payType therefore ends as 5009 rather than 5005.
            alipayRadio.setChecked(true);
            nextText.setText("下一步");
            amountText.setVisibility(View.GONE);
        }
        else if (payType == 5008)
        {
            otherRadio.setVisibility(View.GONE);
            shezhangRadio.setVisibility(View.GONE);
            // setSelected changes only the selected state, not the checked state, so the change
            // listener does not run and payType stays as passed.
            wxRadio.setSelected(true);
            nextText.setText("下一步");
            amountText.setVisibility(View.GONE);
        }
        else if (payType == 5011)
        {
            otherRadio.setVisibility(View.GONE);
            shezhangRadio.setVisibility(View.GONE);
            yzfRadio.setSelected(true);
            nextText.setText("下一步");
            amountText.setVisibility(View.GONE);
        }
    }

    public int getPaytype()
    {
        return payType;

    }

    /**
     * Records the mode read by setPayer and the Alipay branch, then relabels the card radio.
     * Strict or offline mode uses the shorter label prefix.
     */
    public void setSwipeCardMode(boolean isBlue)
    {
        swipeCardMode = isBlue;
        String bluetooth = (ApiConfig.strictMode || ApiConfig.offlineMode)?"刷卡":"蓝牙刷卡";
        if(isBlue)
            cardRadio.setText(bluetooth + "付款");
        else
            cardRadio.setText(bluetooth + "收款");
    }

    public void setPayDialogTitle(String title)
    {
        dialogTitleText.setText(title);
    }

    /**
     * Each hide method unchecks its radio before hiding it, so a hidden choice is not left
     * checked.
     */
    public void hideCashPay()
    {
        cashRadio.setChecked(false);
        cashRadio.setVisibility(View.GONE);
    }

    public void hideCardPay()
    {
        cardRadio.setChecked(false);
        cardRadio.setVisibility(View.GONE);
    }

    public void hideAliPay()
    {
        alipayRadio.setChecked(false);
        alipayRadio.setVisibility(View.GONE);
    }

    public void hideWXPay()
    {
        wxRadio.setChecked(false);
        wxRadio.setVisibility(View.GONE);
    }

    public void hideYIPay()
    {
        yzfRadio.setChecked(false);
        yzfRadio.setVisibility(View.GONE);
    }

    public void hideOtherPay()
    {
        otherRadio.setChecked(false);
        otherRadio.setVisibility(View.GONE);
    }

    /**
     * This is the only access to the back image, and this class leaves its click behavior to the
     * caller.
     */
    public ImageView getIv_back()
    {
        return backImage;
    }

    public void hideTitle()
    {
        titleLayout.setVisibility(View.GONE);
    }
}
