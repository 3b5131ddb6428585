/*
 * Contract for components that can be shown and hidden on request.
 */
package cn.dortemex.technician.view;

public interface Visibility {

  public void show();

  public void hide();
}
