/*
 * Shows a help screen with a title line giving the app's label and version name, and a WebView
 * that loads a fixed help page. inits must set up the webView field before loadurl uses it. The
 * top-left button closes the screen and the top-right one opens AboutPage.
 */
package com.zentalix.rock.safepus.activity.common;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.zentalix.rock.safepus.abs.SuperTopTitleActivity;
import com.zentalix.rock.safepus.activity.R;
import com.zentalix.zb.util.IntentUtil;
import com.zentalix.zb.util.PhoneUtil;

public class HelpPage extends SuperTopTitleActivity {

	WebView webView;
    private static final String EMPTY_CONTENT = "        ";
	TextView version_help ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 		  setContentView(R.layout.activity_help_page);
 		  super.initConfig("帮助信息", true, "", false, "");
 		  version_help = (TextView) findViewById(R.id.version_help);
 		  
 	      // The label comes from the application's labelRes and the version from the map PhoneUtil
 	      // returns, under "version_name". The result is the label, then "  V", then the version
 	      // name.
 	      version_help.setText(getString(getApplication().getApplicationInfo().labelRes)+"  V"+ (String)PhoneUtil.getVersion(this).get("version_name"));
 	     
 		  // Has to come before loadurl, which is passed this.webView and would otherwise get null.
 		  this.inits();
 		  this.loadurl(this.webView, "http://help.example/webclient/all_help_about/android_szxy_help.html");
 		  
	}
	

	
	/**
	 * 初始化WebView
	 */
	public void  inits(){
		 this.webView =(WebView) this.findViewById(R.id.webview);
		 this.webView.setBackgroundColor(Color.TRANSPARENT);
		 // JavaScript is turned on so scripts in the loaded help page can run.
		 this.webView.getSettings().setJavaScriptEnabled(true);
		 this.webView.getSettings().setSupportZoom(true);
		 this.webView.getSettings().setLightTouchEnabled(true);
		 this.webView.getSettings().setSupportMultipleWindows(true);
		 this.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	}
	
	
	/**
	 * 显示web
	 */
	public void  loadurl(final WebView view,final String url){
	// Goes through runOnUiThread so it can be called from any thread; called from onCreate, it
	// already runs on the UI thread, so the load starts at once.
	runOnUiThread(new Runnable(){
	public void run() {
		 view.loadUrl(url);
	};
	});
	}
	@Override
	public void topLeftClickHandler() {
		finish();
		
	}

	@Override
	public void topRightClickHandler() {
		IntentUtil.switchIntent(this, AboutPage.class);

		
	}
	
}
