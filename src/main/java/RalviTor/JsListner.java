/*
 * Callback contract through which a web page's bridge messages reach the code that handles them.
 */
package RalviTor;

public interface JsListner {

  public void PassOverMessage(String arg);

}
