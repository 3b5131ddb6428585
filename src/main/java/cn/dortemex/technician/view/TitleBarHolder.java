/*
 * Holds the views of a shared title bar layout, filled by xUtils annotation injection from a given
 * root view. The constructor injects the fields first and only then attaches dark-overlay touch
 * feedback to the back area, the popup button area and the info text, since those fields are null
 * until injection runs. Callers use goneAllViews to hide the usual bar elements, then show only
 * the ones their screen needs through the public fields.
 */
package cn.dortemex.technician.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.dortemex.technician.R;
import cn.dortemex.technician.listener.DarkOverlayTouchListener;
import cn.dortemex.technician.widget.ClearEditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TitleBarHolder {
  public View rootView;
  // 返回标志
  @ViewInject(R.id.back)
  public ImageView backButton;
  // 返回布局
  @ViewInject(R.id.ll_back)
  public RelativeLayout backLayout;

  // 标题
  @ViewInject(R.id.title)
  public TextView titleText;

  // 搜索框
  @ViewInject(R.id.edit_search)
  public ClearEditText searchEdit;

  // 弹出按钮图标
  @ViewInject(R.id.popup_btn)
  public ImageView popupButton;

  // 弹出按钮布局
  @ViewInject(R.id.ll_popup_btn)
  public LinearLayout popupButtonLayout;

  // 主要的按钮组
  @ViewInject(R.id.ll_btn)
  public LinearLayout buttonLayout;

  // 提示显示
  @ViewInject(R.id.tv)
  public TextView infoText;

  // 开关
  @ViewInject(R.id.tb_switch)
  public ToggleButton switchButton;

  @ViewInject(R.id.status_bar)
  public View statusBar;

  /**
   * 标准布局组
   */
  @ViewInject(R.id.view)
  public RelativeLayout viewContainer;

  /**
   * 标准标题布局
   */
  @ViewInject(R.id.ll_title)
  public LinearLayout titleLayout;

  /**
   * 标准标题内的标志
   */
  @ViewInject(R.id.iv_title)
  public ImageView titleIcon;



  @ViewInject(R.id.image_undo)
  public ImageView undoButton;

  @ViewInject(R.id.image_redo)
  public ImageView redoButton;

  public TitleBarHolder(View rootView) {
    this.rootView = rootView;
    // Fills every @ViewInject field by looking up its id under rootView; anything that reads these
    // fields needs this to have run first.
    ViewUtils.inject(this, rootView);
    bindTouchListeners();
  }

  /**
   * 绑定触摸事件
   */
  private void bindTouchListeners() {
    backLayout.setOnTouchListener(new DarkOverlayTouchListener());
    popupButtonLayout.setOnTouchListener(new DarkOverlayTouchListener());
    infoText.setOnTouchListener(new DarkOverlayTouchListener());
  }


  /**
   * 默认隐藏所有元素，由调用者自行添加需要显示的部分
   */
  public void goneAllViews() {
    // Leaves statusBar, switchButton, viewContainer and titleLayout untouched; the popup icon is
    // hidden only through its enclosing layout.
    backLayout.setVisibility(View.GONE);
    titleText.setVisibility(View.GONE);
    buttonLayout.setVisibility(View.GONE);
    searchEdit.setVisibility(View.GONE);
    popupButtonLayout.setVisibility(View.GONE);
    infoText.setVisibility(View.GONE);
    titleIcon.setVisibility(View.GONE);
    undoButton.setVisibility(View.GONE);
    redoButton.setVisibility(View.GONE);
  }



}
