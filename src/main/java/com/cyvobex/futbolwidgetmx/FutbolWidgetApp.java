/*
 * Shows one web page in a full-screen embedded browser and keeps navigation inside a short
 * allow-list of URL prefixes, handing every other URL to the platform through Display.execute.
 * init applies the theme; start builds the form and browser only once, and on later starts it
 * reshows the form that stop saved. Each start rebuilds a static query string holding the app
 * version, which is appended to the page URL. Navigation is filtered in two places: the navigation
 * callback on non-iOS platforms and the onStart web event on every platform.
 */
package com.cyvobex.futbolwidgetmx;

import com.codename1.io.Log;
import com.codename1.ui.BrowserComponent;
import com.codename1.ui.Command;
import com.codename1.ui.Component;
import com.codename1.ui.Display;
import com.codename1.ui.Form;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.plaf.UIManager;
import com.codename1.ui.util.Resources;

import java.io.IOException;

public class FutbolWidgetApp {

    private Form currentForm;
 	/**
 	 * For example, AppVersion 2.3 gives "?app=2.3", and a missing property gives "?app=1.0".
 	 */
 	private static String appQuery;
	
    public void applyTheme(Object context) {
        try {
            Resources theme = Resources.openLayered("/theme");
            UIManager.getInstance().setThemeProps(theme.getTheme(theme.getThemeResourceNames()[0]));
        } catch(IOException e) {
        }    
    }   

    public void init(Object context) {
        applyTheme(context);
    }

    public void start() {
    	appQuery = "?app="+Display.getInstance().getProperty("AppVersion", "1.0");

    	if (Display.getInstance().isScreenSaverDisableSupported()) {
    		Display.getInstance().setScreenSaverEnabled(false);
    	}
    	
        // This is non-null only after stop has saved a form, so a resumed app skips rebuilding the
        // browser.
        if(currentForm != null){
        	currentForm.show();
            return;
        } 
        
        Form main = new Form();
        main.setLayout(new BorderLayout());
        
		final BrowserComponent browser = new BrowserComponent( );
        // Clears padding and margin on the browser's child components so the page fills the form
        // edge to edge.
        for(int i=0;i<browser.getComponentCount();i++){
        	Component c = browser.getComponentAt(i);
        	c.getStyle().setPadding(0, 0, 0, 0);
    		c.getStyle().setMargin(0, 0, 0, 0);
        }
        
        // Back exits the application instead of stepping back through browser history.
        main.setBackCommand(new Command("back") {
			@Override
            public void actionPerformed(com.codename1.ui.events.ActionEvent evt) {				
				Display.getInstance().exitApplication();
            }
        });

        browser.setBrowserNavigationCallback(new com.codename1.ui.events.BrowserNavigationCallback() {
        	
        	public boolean shouldNavigate(String uri){
            	boolean result = true;
        		// On iOS this callback lets every URL through, so filtering there depends on the
        		// onStart listener.
        		if (!Display.getInstance().getPlatformName().equals("ios")) {
        			if (!isAllowedUrl(uri)) {
        				Display.getInstance().execute(uri);
                    	result = false;
        			}
        		}
        		
        		return result;
        	};
		});
        
        browser.addWebEventListener("onStart", new ActionListener() {
			
			@Override
			public void actionPerformed(final com.codename1.ui.events.ActionEvent evt) {
				String uri = (String) evt.getSource() ;
				Log.p("LOADING URL: "+uri);
				// URLs tagged with the banner marker are opened externally without the marker
				if(uri.endsWith("bannerpmv1")){
					Log.p("CUSTOM URL: "+uri.substring(0, uri.indexOf("bannerpmv1")));
					browser.stop();
					Display.getInstance().execute(uri.substring(0, uri.indexOf("bannerpmv1")));
				} else {
			        if (Display.getInstance().getPlatformName().equals("and")) {
			        	// On Android, .mp4 and .ogg URLs go to the platform even when their prefix
			        	// is allowed.
			        	if (!isAllowedUrl(uri) || uri.endsWith(".mp4") || uri.endsWith(".ogg")) {
			        		browser.stop();
							Display.getInstance().execute(uri);
			        	} 
	
			        } else if (Display.getInstance().getPlatformName().equals("ios")) {
			        	if (!isAllowedUrl(uri)) {
			        		browser.stop();
							Display.getInstance().execute(uri);
			        	} 
			        } else {
			        	if (!isAllowedUrl(uri)) {
			        		browser.stop();
							Display.getInstance().execute(uri);
			        	} 
			        }
				}
			}
		});
        main.add(BorderLayout.CENTER, browser);
        String urlToOpen = "http://sports-widget.example/" + appQuery;
		browser.setURL(urlToOpen);
        main.show();
    }
        
    public void saveCurrentForm() {
        currentForm = Display.getInstance().getCurrent();
    }

    public void stop() {
        saveCurrentForm();
    }
    
    public void destroy() {
    }
    
    // URLs that may stay inside the embedded browser
    private boolean isAllowedUrl(String uri){
		String[] cons = {"http://sports-widget.example/", "http://i.w.inmobi.com"};

		boolean result = false;  
		for (String e : cons) {
			if(uri.startsWith(e) && (e.endsWith("/") || uri.length() == e.length()
					|| "/?#:".indexOf(uri.charAt(e.length())) > -1)){
				result = true;
				break;
			}
		}

		return result;
    }
    
}
