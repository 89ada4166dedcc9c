/*
 * Holds static purchase image names used by the popup and protected arrays of item and package
 * definition strings, with packageItems empty.
 */
package Setting;

public class PurchaseSetting
{
    protected static String Public_Key = "YOUR_BASE64_PUBLIC_KEY";

    public static String SeasonSaleImg = "";
    public static String PackageSaleImg = "";

    public static String X_button = "x_normal_!1181@19#.png";

    protected String[] itemImages = {
            "tayo_play_part1:full_normal_!399@87#.png::bg_!0@0#.png",
    };

    protected String[] packageItems = {

    };
}
