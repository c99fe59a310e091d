package scratch;
import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
@RunWith(RobolectricTestRunner.class)
public class X5Test {
  @Test public void x5() {
    Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    com.tencent.smtt.sdk.WebView w = new com.tencent.smtt.sdk.WebView(a);
    System.out.println("view=" + w.getView() + " x5=" + w.getX5WebViewExtension());
    w.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient(){
      @Override public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView v, String u){ System.out.println("override "+u); return true;}
      @Override public void onPageFinished(com.tencent.smtt.sdk.WebView v, String u){ System.out.println("finished "+u);}
    });
    w.getSettings().setJavaScriptEnabled(true);
    w.loadUrl("file:///android_asset/index.html");
    org.robolectric.shadows.ShadowLooper.idleMainLooper();
    android.webkit.WebView sys = (android.webkit.WebView) w.getView();
    System.out.println("last=" + Shadows.shadowOf(sys).getLastLoadedUrl() + " client=" + Shadows.shadowOf(sys).getWebViewClient());
    Shadows.shadowOf(sys).getWebViewClient().shouldOverrideUrlLoading(sys, "yy://x");
    System.out.println("getWebViewClient=" + w.getWebViewClient());
  }
}
