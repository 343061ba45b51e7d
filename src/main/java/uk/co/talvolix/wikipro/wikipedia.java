/*
 * Hosts a WebView-based encyclopedia reader that builds its start URL from language, screen size
 * and stored preferences, then loads either a remote home page or a Wikipedia page, and routes
 * special links to native screens. onCreate reads preferences and the device locale, picks a
 * layout per API level, then calls SetLanguage, SetMobileMode, SetURL and SetFontsize in that
 * order, because each later step reads fields the earlier ones set (the shared sp, lang,
 * mobileprefix). Navigation goes through WebViewKeep.shouldOverrideUrlLoading, which loads every
 * allowed URL itself, while a WebChromeClient drives the progress bar and injects page-editing
 * scripts. Banner and search ads follow a stored provider that CheckAdsType refreshes from a
 * per-country check. Saving an article snapshots URL, title and thumbnail on the UI thread,
 * downloads the page in the background and records it through a content provider, so handleIntent
 * can reopen it from external storage.
 */
package uk.co.talvolix.wikipro;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.searchads.SearchAdRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.inneractive.api.ads.InneractiveAd;
import com.inneractive.api.ads.InneractiveAdListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import uk.co.talvolix.standalone.MainActivity;
import uk.co.talvolix.standalone.PreferenceHandler;
import uk.co.talvolix.standalone.PurchaseActivity_simple2;
import uk.co.talvolix.standalone.WikiDBHandler;
import uk.co.talvolix.standalone.WikiInternalDbHandler;
import uk.co.talvolix.trivia.Quizzes;

/**
 * Implements both ad listener interfaces so the activity itself gets callbacks from the search-ad
 * AdView set up in ShowSearchAds and from the Inneractive banner set up in ShowAdmob.
 */
public class wikipedia extends Activity implements AdListener, InneractiveAdListener{

	
	/**
	 * lang is the content language code that SetLanguage resolves: the 'lang' preference, or for
	 * 'auto' the device language when R.array.language_url lists it, else en.
	 */
	String lang, custompref;
	String defaultcountry;
	String encyclopediaurl;
	public ProgressBar pd;
    private WebView myWebView;
    /**
     * Read from the 'homepage' preference in SetURL; when false, starturl becomes homeurl instead
     * of the plain Wikipedia base.
     */
    boolean homepage;
    String currenturl;
    /**
     * mobi mirrors the 'mobi' preference as resolved in SetMobileMode; urlchanged is set by SetURL
     * so onResume knows whether starturl differs from the page on screen.
     */
    Boolean mobi, urlchanged;
    int dispheight,dispwidth;
    /**
     * Either 'm.' or empty; SetURL splices it between the language and the host, so SetMobileMode
     * must run first or the host would contain the text null.
     */
    String mobileprefix;
    /**
     * starturl is the page to open (home page or a Wikipedia URL, possibly with an article path);
     * queryurl keeps the plain Wikipedia base copied before SetURL may swap starturl, and search
     * and offline-link handling append paths to it.
     */
    String starturl,queryurl;
    SharedPreferences preferences;
    Integer test = 0;
    String adprovider = "";
    String adproviderdefault = "inneractive";
    
    /**
     * The field sp is first assigned in SetLanguage; SetURL, SetFontsize, upgradecounter and
     * CheckAdsType read it, so SetLanguage has to have run before any of them.
     */
    public SharedPreferences sp;
    String TAG = "wiki-newsapp";
    LinearLayout layout;
    
    FlurryAgent flurry;
    
    // search
    String query1, searchads;
    
    /**
     * Request codes for startActivityForResult; onActivityResult dismisses the offer dialog after
     * a purchase and finishes this activity when the offline reader returns.
     */
    private static final Integer RETURNPURCHASE = 44;
    private static final Integer RETURNOFFLINE = 55;
    
    private Button  newsbutton;  
 	String locale,homeurl;
 	Boolean readinglist;
 	
 	private WikiDBHandler wh;
    
    /**
     * Kept as a field so onActivityResult can dismiss the offer dialog once the purchase screen
     * returns.
     */
    private Dialog offlined;
    
    Activity wiki=this;
    
	Context mContext = this;
	private WikiInternalDbHandler wh2;
	
	int fromreadinglist = 0;
	
	 private Context PCContext = this;
	 
	 /**
	  * Holds the last URL passed to shouldOverrideUrlLoading.
	  */
	 String activeurl = "wikihome";
	 
	 Button searchfinto = null;
	 
	 public String javascriptctrl = null;
	 
	
     /** Called when the activity is first created. */
     @Override
     public void onCreate(Bundle savedInstanceState)
     {
         super.onCreate(savedInstanceState);
        

         myInstance = GoogleAnalytics.getInstance(this.getApplicationContext());
         
         trackView("/Homescreen");
         
         preferences = PreferenceManager.getDefaultSharedPreferences(this);
         // This local sp shadows the field; every sp use further down in onCreate, including the
         // later reassignment, refers to this local, while the field is set by SetLanguage.
         SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
          // A detached WebView is created up front and replaced by the layout's WebView once
          // setContentView has run.
          myWebView = new WebView(mContext);
          
          wh = new WikiDBHandler(mContext);
          wh2 = new WikiInternalDbHandler(mContext);
         
          checkdateforsplash();
          
         PreferenceHandler ph = new PreferenceHandler(this.getApplicationContext());
        
         // Get app language
         String locale = Locale.getDefault().getLanguage();
      	String[] appLanguages = getResources().getStringArray(R.array.language_url);
      	// A device language such as de is stored as the purchase language only when
      	// R.array.language_url lists it; any unlisted language falls back to en.
      	if (Arrays.asList(appLanguages).contains(locale))
      	{ph.setPreference(PreferenceHandler.PURCHASE_LANGUAGE, locale);}
      	else
      	{  ph.setPreference(PreferenceHandler.PURCHASE_LANGUAGE, "en"); }

      	    final SearchManager searchmanager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            
      // Three UI paths: ICS and later get the Holo action bar with the home icon acting as up,
      // Honeycomb gets the same layout without that setup, and older releases get a title-less
      // layout with its own search, home and offline buttons.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
		    	  mContext.setTheme(android.R.style.Theme_Holo_Light_DarkActionBar);
		    	  setContentView(R.layout.main);
		    	  ActionBar ab = getActionBar();
		   		  ab.setHomeButtonEnabled(true);
		 		  ab.setDisplayHomeAsUpEnabled(true);
		  }
		  else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    	  setContentView(R.layout.main);
		  }
		  else{
		    	  mContext.setTheme(android.R.style.Theme_Light_NoTitleBar);
		    	  requestWindowFeature(Window.FEATURE_NO_TITLE);
		    	  // Only this pre-Honeycomb layout has the search4 button, so searchfinto stays
		    	  // null on newer releases and the progress listener null-checks it.
		    	  setContentView(R.layout.mainprehoney);
		    	  Button icon =(Button) findViewById(R.id.iconsearcing);
		    	  searchfinto  =(Button) findViewById(R.id.search4);
		    	  Button offline =(Button) findViewById(R.id.offline_button);
		    	  offline.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
					        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		                        
					        Integer hasOffline = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext())
									.getInt("hasoffline", 0);
						
							// hasoffline above 0 means an offline library exists; the offline
							// reader is opened for result so onActivityResult can close this
							// activity when it returns, otherwise the purchase offer is shown.
							if (hasOffline.intValue() > 0) {
								Intent offlineIntent = new Intent(getApplicationContext(),
										MainActivity.class);
					       		startActivityForResult(offlineIntent,RETURNOFFLINE);
				
							} else {
								offlinedialog();
							}
						}
					});
		    	  
		    	  icon.setOnClickListener(new View.OnClickListener() {
		    		  	
		  		        public void onClick(View v) {

		  		        	myWebView.loadUrl(homeurl);
		  		        }
		  		    });
		    	  
		    	  	searchfinto.setOnClickListener(new View.OnClickListener() {
		    		  	
		  		        public void onClick(View v) {
		  		        	search();
		  		        }
		  		    });
		    	  
		    	  
		    	AutoCompleteTextView searchac= (AutoCompleteTextView) findViewById(R.id.searchtext);
		    	searchac.setOnClickListener(new View.OnClickListener() {
		    		  	
		  		        public void onClick(View v) {
		  		        	search();
		  		        }
		  		    });
		    	  
		    	  
		    	 // Toggles the soft keyboard whenever the system search dialog is dismissed.
		    	 searchmanager.setOnDismissListener(new SearchManager.OnDismissListener() {

		    	     public void onDismiss() {
		    	         InputMethodManager inputManager = (InputMethodManager)
		    	 		                                        getSystemService(Context.INPUT_METHOD_SERVICE);
		    	 		                              inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		    	     }

		    	 });
		  }
		  
		    // Stores a news country on first run so SetURL and the pre-Honeycomb menu read a real
		    // 'country' value instead of an empty one.
		    updateCountryforNewsFirst();

	      	//check connection	 
	         ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    		 NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    		 // With no active network the app either shows a toast (no offline library) or jumps
    		 // straight to the offline reader; onCreate still continues setting up the WebView in
    		 // both cases.
    		 if (activeNetworkInfo == null) {
	    		 //ask for offline library
	    		 int offline = sp.getInt("hasoffline",0);
	    	
	    		 if (offline==0){
	    		 Context context = getApplicationContext();
				 CharSequence text = "This app requires an internet connection. You can only read saved offline articles!";
				 int duration = Toast.LENGTH_LONG;
				 Toast.makeText(context, text, duration).show();
	    		 }
	    		 else if (offline  > 0) {
		    													
		   							Intent offlineIntent = new Intent(getApplicationContext(),
		   									MainActivity.class);
		   						       		startActivityForResult(offlineIntent,RETURNOFFLINE);
		   
		   					}
	 		}			
	 
	         // Marks Wikipedia as the active site; the wikitravel menu entry writes 'wikitravel'
	         // to the same key.
	         SharedPreferences.Editor prefsEditor2 = sp.edit();
		     prefsEditor2.putString("wiki", "wikipedia");
		     prefsEditor2.commit();


	        
  		  // restore state on recreate
	         if (savedInstanceState != null) {
	        	 // On recreation the back/forward list saved by onSaveInstanceState is restored
	        	 // into the layout's WebView, and the client is attached here so the later null
	        	 // check doesn't attach a second one.
	        	 WebView webview = (WebView) findViewById(R.id.webview);
	        	 webview.restoreState(savedInstanceState);
	        	 myWebView = (WebView) findViewById(R.id.webview);   
	    		 myWebView.setWebViewClient(new WebViewKeep());
	         }
	        
	         
	         // Rebinds to the layout's WebView in every case, replacing the detached one created
	         // at the top.
	         myWebView = (WebView) findViewById(R.id.webview);   
	         myWebView.setBackgroundColor(Color.WHITE);
	         pd = (ProgressBar) findViewById(R.id.progressbar_default);
		        
	  		  // Order matters: SetLanguage sets lang and the field sp, SetMobileMode sets
	  		  // mobileprefix and the user agent, SetURL combines them into starturl and homeurl,
	  		  // and SetFontsize reads sp.
	  		  SetLanguage();
	  		  SetMobileMode();
	  	      SetURL();  
	  		  SetFontsize();
	  		 
	  		    // CookieSyncManager must exist before the progress callback and onStop call
	  		    // getInstance on it.
	  		    CookieSyncManager.createInstance(this);
	  		    
		  	    myWebView.getSettings().setJavaScriptEnabled(true);
	  		    myWebView.setVerticalScrollBarEnabled(false);
		        myWebView.setHorizontalScrollBarEnabled(false);
		        if (savedInstanceState == null) {
		        myWebView.setWebViewClient(new WebViewKeep());
		        }
		        myWebView.getSettings().setUseWideViewPort(true);
		        myWebView.getSettings().setSavePassword(false);
		        myWebView.getSettings().setSaveFormData(false);
		        myWebView.getSettings().setDatabaseEnabled(false);
		       
				// Before Gingerbread the homepage preference defaults to true, and in that case
				// the WebView cache is emptied at start.
				int versionbuild = Integer.parseInt(Build.VERSION.SDK);
			if(versionbuild < Build.VERSION_CODES.GINGERBREAD)
			{
				homepage = sp.getBoolean("homepage", true);
			  		    if (homepage)
			  		    {
		
			  		    	myWebView.clearCache(true);
			  		    }
			}
			
		     // Cached pages are served even when stale; this is why shouldOverrideUrlLoading
		     // appends time-based query strings to random-article and front-page links to force
		     // fresh loads.
		     myWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		  	// Runs after SetURL, which may have switched zoom controls off for the home page;
		  	// upgradecounter or its dialogs turn them back on.
		  	upgradecounter();
			    
			    // add progressbar listeners
			    
		     myWebView.setWebChromeClient(new WebChromeClient() {
			     
			    	   
			   public void onProgressChanged(WebView view, int progress) {
				       // The bar is shown on the first report below 100 while it is hidden, and on
				       // older layouts the search button is hidden until the load completes.
				       if(progress < 100 && pd.getVisibility() == ProgressBar.INVISIBLE){
				    		if (searchfinto != null) {
				    			searchfinto.setVisibility(Button.GONE);
				    		}
				    	   pd.setVisibility(ProgressBar.VISIBLE);
				        }
				    	   
				       pd.setProgress(progress);
				       
				  
				    	   // Only an exact report of 50 triggers this early header hiding; at 100
				    	   // EditPageLoadWithJavascript hides headers again on home and Wikipedia
				    	   // pages.
				    	   if(progress==50){
			    			   HideHeaderWithJavascript(view);
			    		   }
				       
				       // At 100 the page scripts are injected, cookies flushed and the bar reset
				       // to 0 and hidden, so the next load starts it afresh.
				       if(progress == 100) {
				         EditPageLoadWithJavascript(view);
				         CookieSyncManager.getInstance().sync();
				         pd.setProgress(0);
				         pd.setVisibility(ProgressBar.INVISIBLE);
				    		if (searchfinto != null) {
				    			searchfinto.setVisibility(Button.VISIBLE);
				    		}
				    		    
				       }
			    	  
				   }
				});
       
        
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
		        // The download observer service is started only when isMyServiceRunning finds no
		        // running service with its class name.
		        if (!isMyServiceRunning(DownloadObserverService.class.getName())) {
		 		    Intent mService = new Intent(getApplicationContext(), DownloadObserverService.class);
		 		    startService(mService);
		        }
		    }
		    
		    
	// handle intent
		    handleIntent(getIntent());
		    
	
	//select ads provider from shared prefs or default to inneractive
			adprovider = sp.getString("adsType", "");
			// An empty adsType means no provider chosen yet, so the default is written to
			// preferences; the adprovider field keeps the empty string for this run, which
			// ShowAdmob treats like any provider other than admob.
			if(adprovider.equals(""))
		     {
		      prefsEditor2.putString("adsType", adproviderdefault);
		      prefsEditor2.commit();
		     }	
			
			
			long timenow = Calendar.getInstance().getTimeInMillis();
			sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()); 
			long timeprefs = sp.getLong("timeforads", 0 );
			// First run: the current time is stored, but timeprefs stays 0 here, so the window
			// check below fails and a provider lookup runs straight away.
			if(timeprefs == 0)
			{
				prefsEditor2.putLong("timeforads", timenow);
				prefsEditor2.commit();
			}
			// Within the fixed offset after the stored time the cached provider is used, e.g.
			// stored T and now T+1000 ms shows a banner at once; an equal timestamp or a time past
			// the window restarts the window and asks the server through CheckAdsType, whose
			// completion shows the banner.
			if (timenow!=timeprefs && timenow <=timeprefs+1471228928L) {
				
					ShowAdmob();
				}	else {
					prefsEditor2.putLong("timeforads", timenow);
					prefsEditor2.commit();
					
					 String cnt=null;
					 try{
					cnt = Locale.getDefault().getCountry();
					 } catch (Exception e1) {
						 e1.printStackTrace();
					 }
					 if (cnt !=null){
						 // The country code is lowercased to name a per-country text file on the
						 // provider host, e.g. GB becomes gb.
						 new CheckAdsType().execute("http://adprovider.wikihome.example/"+cnt.toLowerCase()+".txt");
						 }
					 
					}
	      
     }

/// NEW INTENT for search
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent replaces the stored intent so onResume and onKeyDown later see this one rather
        // than the launch intent.
        setIntent(intent);
        handleIntent(intent);
        super.onNewIntent(intent);
    }
    
    /**
     * Dispatches on the intent action: search, saved-article, direct-URL and browser-view intents
     * each load their page, and anything else loads starturl only when the WebView is still empty.
     */
    private void handleIntent(Intent intent) {
     	Log.i("Tagemi","handleintent");
     	
    	  if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
          	String query = intent.getStringExtra(SearchManager.QUERY);
          	query1 = query;
          	ShowSearchAds(query);
  			// Recomputes lang, mobileprefix and queryurl so a search uses current settings;
  			// queryurl is the plain Wikipedia base, so e.g. the query black hole with lang en in
  			// mobile mode searches the en.m host for black%20hole.
  			SetLanguage();
	  		SetMobileMode();
	  		SetURL();
  			queryurl += "/wiki?search="+Uri.encode(query);
  			Log.i("Tagemi","load form search");
  			myWebView.loadUrl(queryurl);
     	  }
    	  else if ("load_offline".equals(intent.getAction())) {
  		     readinglist = true;
              // Saved articles live on external storage under
              // wikiencyclopedia/<locator>/index.html, where locator is the value
              // downloadingAndStore stored in the content provider.
              if ((intent.getExtras() != null) && (intent.getExtras().getBoolean("local_file"))) {
                  String locator = intent.getExtras().getString("locator");
                  String localUrl = String.format("file://%s/wikiencyclopedia/%s/index.html",
                          Environment.getExternalStorageDirectory(), locator);
                  Log.i("Tagemi","offline url "+localUrl);
                  myWebView.loadUrl(localUrl);
              }
          } else if ("load_online".equals(intent.getAction())) {
  			
              if (intent.getExtras() != null) {
                  String url = intent.getExtras().getString("url");
                  Log.i("Tagemi","online url "+url);
                  // Only http and https URLs from the extra are loaded; anything else is ignored.
                  if (isWebUrl(url)) {
                      myWebView.loadUrl(url);
                  }
              }
          } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
              // The data URI is read from getIntent(), which onNewIntent keeps equal to this
              // intent; the rebuilt scheme, host and path string is only logged, and the full data
              // string is what gets loaded.
              if (intent.getExtras()!=null){
 			 Uri data = getIntent().getData();
 			String scheme = data.getScheme();
 			String host = data.getHost();
 			String params = data.getPath();
 			String url = scheme+"://"+host+params;
 			Log.i("Tagintent","from web browser online url "+url);
 			 if (isWebUrl(data.toString())) {
 			 myWebView.loadUrl(data.toString());
 			 }
 						 } }
          
    	  else {
      	  if(intent.getExtras()!= null){
      		  final Object searchtype = intent.getExtras().get("source");
      		  // A launch whose 'source' extra is 'widget' opens the search dialog.
      		  if ("widget".equals(searchtype)){
			  		 search();
      	  }}
     	  // A WebView with no URL yet, e.g. a first launch with no special action, gets starturl;
     	  // a page already shown is kept.
     	  String currenturl = myWebView.getUrl();
     	 
     	  // control from back pressed in another app
     	  if (currenturl == null)
     	  {				myWebView.loadUrl(starturl);
			 Log.i("Tagemi","load from handle");
		}
     	  }
    }  

    /**
     * Accepts a URL only when its scheme is http or https in any letter case; null, schemeless,
     * file: and javascript: URLs return false.
     */
    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
    	MenuInflater inflater = getMenuInflater();
    	// ICS and later bind the action-bar SearchView to the searchable configuration and keep it
    	// expanded; collapsing on suggestion click while returning false lets the default
    	// suggestion handling still launch the search.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
    	    	inflater.inflate(R.menu.menu, menu);
    	    	
    	    	//Associate searchable configuration with the SearchView
    	    	SearchManager searchManager =
    	    	           (SearchManager) getSystemService(Context.SEARCH_SERVICE);
    	    	    SearchView mSearchView =
    	    	        (SearchView) menu.findItem(R.id.absearch).getActionView();
    	    	    mSearchView.setSearchableInfo(
    	    	            searchManager.getSearchableInfo(getComponentName()));
    	    	    mSearchView.setIconifiedByDefault(false);
    	    	    mSearchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
					
					@Override
					public boolean onSuggestionSelect(int position) {
						return false;
					}
					
					@Override
					public boolean onSuggestionClick(int position) {
						  // Collapse the action view 
             			menu.findItem(R.id.absearch).collapseActionView();
						return false;
					}
				});	 
    	    	  
    	    	} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
    	    		 // Honeycomb gets the same SearchView binding without the suggestion listener.
    	    		 inflater.inflate(R.menu.menu, menu);
    	    		 SearchManager searchManager =
     	    	           (SearchManager) getSystemService(Context.SEARCH_SERVICE);
    	    		 SearchView mSearchView =
     	    	        (SearchView) menu.findItem(R.id.absearch).getActionView();  
    	    		 mSearchView.setSearchableInfo(
     	    	            searchManager.getSearchableInfo(getComponentName()));
    	    		 mSearchView.setIconifiedByDefault(false);
    	    		 	    	}else {
    	  	    	inflater.inflate(R.menu.menuprehoney, menu);
    	    			MenuItem news = menu.findItem(R.id.newspapers);
    	    			// Pre-Honeycomb menus hide the newspapers item when no news country was
    	    			// found; updateCountryforNewsFirst has already stored either a country or
    	    			// this marker by the time the menu is built.
    	    			if(updatecountrypref().equals("no_news_avaible"))
    	    				{news.setVisible(false); 
    	    				}
    	    	}
    	    	
    	    	return true;
    	    }

    	@Override
    	public boolean onOptionsItemSelected(MenuItem item) {
    		// Handle item selection
    		// change language
   			SetLanguage();
    		// SetLanguage has just run so lang and the field sp are current for every branch
    		// below.
    		switch (item.getItemId()) {
    		  
    		  case android.R.id.home:
    			  myWebView.loadUrl(homeurl);
    			  break; 
    		  
    		case R.id.share:
    			trackView("/shareurl");
    			// Share intent
    			String currenturl = myWebView.getUrl();
    			// Pages on the home host are not shared directly; the app's store listing is
    			// shared instead, and any other page shares its own URL as plain text.
    			if(currenturl.contains("wikihome")){
    			currenturl = "https://play.google.com/store/apps/details?id=uk.co.exelentia.wikipedia&feature=search_result";	
    			Intent shareIntent = new Intent(Intent.ACTION_SEND);
							if (shareIntent != null) {
								shareIntent.setType("text/plain");
								shareIntent.putExtra(Intent.EXTRA_SUBJECT,
										"Sharing Wikipedia app");
								shareIntent.putExtra(Intent.EXTRA_TEXT, currenturl);
								startActivity(Intent.createChooser(shareIntent, "Share URL"));
    				 }
    			}
    			else{
	    			Intent shareIntent = new Intent(Intent.ACTION_SEND);
								if (shareIntent != null) {
									shareIntent.setType("text/plain");
									shareIntent.putExtra(Intent.EXTRA_SUBJECT,
											"Sharing Wikipedia URL");
									shareIntent.putExtra(Intent.EXTRA_TEXT, currenturl);
									startActivity(Intent
											.createChooser(shareIntent, "Share URL"));
    			}
    			}
    			break;            
    		
    		case R.id.search:
    			trackView("/search");
    			search();
    			break;
    			
    		case R.id.preferences:
    			trackView("/settings");
    			// Launch Preference activity
    		    Intent settingsActivity = new Intent(getBaseContext(),
    		      preferences.class);
    		    // preferences.class above names the settings activity type; a class literal can't
    		    // refer to the SharedPreferences field of the same name.
    		    startActivity(settingsActivity);
    			break;
    		
    		case R.id.menu_save:
    			trackView("/saveoffline");
    			Context context2 = getApplicationContext();
    			CharSequence text = "Saving article to reading list";
    			int duration = Toast.LENGTH_LONG;
    			// Saving runs only when detectunlock returns 1 or 2; otherwise the toast text
    			// changes and the offer dialog opens.
    			Integer unlockdetect = detectunlock();
    			if (unlockdetect == 1 || unlockdetect == 2) {
    				savePage(); 
    			} else {
    				text = "Only available on PRO version";
    				// Dialog
    				offlinedialog();
    			}
    			Toast toast2 = Toast.makeText(context2, text, duration);
    			toast2.show();
    			break;
    				
    				case R.id.menu_offline_list:
    			        // show offline list
    			        Intent intentlist = new Intent(getApplication(), MyReadingListActivity.class);
    			        intentlist.putExtra("wikiornews", "wiki");
    			      	startActivity(intentlist);	
    			        break;
    		  
    		case R.id.exit: 

					   		trackView("/exitbutton");				  		
				  		myWebView.clearCache(true);
				  		finish();
				  break;
    		
    		case R.id.wikipedia:
    			trackView("/wikipedia");
    			SetMobileMode();
	  			SetURL();
	  		    myWebView.loadUrl(starturl);
	  		            
	  		     SharedPreferences.Editor prefsEditor2 = sp.edit();
	  		     prefsEditor2.putString("wiki", "wikipedia");
	  		     prefsEditor2.commit();
   		  
    			break;
    			
                case R.id.wikitravel:
                	trackView("/wikitravel");
        			SetMobileMode();
        			String travelurl = sp.getString("travelurl","wikitravel.org");
			String url2;
			if (travelurl.toLowerCase(Locale.ENGLISH).equals("wikitravel.org")) {
				String preurl = "http://" + mobileprefix + "wikitravel.org/";
				String posturl = sp.getString("post", "/");

				url2 = preurl + lang + posturl;

			} else {

				url2 = "http://" + travelurl;
			}

			myWebView.clearCache(true);
			myWebView.loadUrl(url2);

			SharedPreferences.Editor prefsEditor = sp.edit();
			prefsEditor.putString("wiki", "wikitravel");
			prefsEditor.commit();
						break;
                case R.id.hideads:
                	trackView("/hideads");
                	Integer unlockdetect1 = detectunlock();
						// Values 0 and 3 open the ad-removal screen; 1 and 2 get an
						// already-unlocked notice.
						if(unlockdetect1 ==0 || unlockdetect1 ==3 )
					{	
						Intent unlockads = new Intent( getApplicationContext(), Welcome_nogold.class);
						startActivity(unlockads);
						
					}
					else
					{
						final String title = "Wiki Encyclopedia Pro";
			            final String message = "You already have no-ads Wiki Encyclopedia...";
			            final AlertDialog ad = new AlertDialog.Builder(this).create();
			            ad.setTitle(title);
			            ad.setMessage(message);
			            ad.setButton("OK",
			            	    new DialogInterface.OnClickListener() {
			            	        public void onClick(DialogInterface dialog, int which) {
			            	        	 ad.dismiss();

			            	        }
			            	    });
			            ad.setCancelable(false);
			            ad.show();
					}
            	
					break;
    		
    		case R.id.menu_upgrade_pro:
    			trackView("/inAppBilling");
    			//purchase
    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
    			offlinedialog();
    			}
    			break;
    			
		case R.id.trivia:
			trackView("/quiz");
			// Launch trivia activity
			Intent triviaIntent = new Intent(getBaseContext(), Quizzes.class);
			startActivity(triviaIntent);
			break;
			
		case R.id.offline:
		     preferences = PreferenceManager.getDefaultSharedPreferences(this);
	        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
				// hasoffline is recomputed from the internal database: any row whose status is
				// downloading, OK or open sets it to 1 and persists that, so a library still
				// downloading counts as present.
				Integer hasOffline =sp.getInt("hasoffline", 0);
				 if (wh2 == null) {
			            wh2 = new WikiInternalDbHandler(mContext);
			        }
				 	Cursor c = null;
					// A SQLException leaves c null and the scan is skipped, keeping the stored
					// value.
					try {
						c = wh2.fetchAllWikiInInternalDB();
					} catch (SQLException e) {
						e.printStackTrace();
					}
		            if (c != null && c.moveToFirst()) {
		                do {
		                    final String  status = c.getString(c.getColumnIndexOrThrow("status"));   
		                    if (status.equals(PreferenceHandler.DB_DOWNLOADING) ||status.equals(PreferenceHandler.DB_OK) ||status.equals(PreferenceHandler.OPEN_DB) ) {
		                    	hasOffline=1;
							    SharedPreferences.Editor prefsEditor3 = sp.edit();
							    prefsEditor3.putInt("hasoffline", 1);
							    prefsEditor3.commit();
		                    }
		                } while (c.moveToNext());
		            }
		      if(test == 1){
		    	  hasOffline=1;
				    SharedPreferences.Editor editor1 = sp.edit();
				    editor1.putInt("hasoffline", 1);
				    editor1.commit();
			}
			if (hasOffline.intValue() > 0) {
				Intent offlineIntent = new Intent(getApplicationContext(),
						MainActivity.class);
	       		startActivityForResult(offlineIntent,RETURNOFFLINE);
				
			} else {
				offlinedialog();
			}
			break;    			
		case R.id.online_menu_search_on_page:
			  // showFindDialog is only called on Honeycomb and later; older releases do nothing
			  // for this item.
			  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			    {
			      myWebView.showFindDialog(null, true);
			    }
	  			break;  			
    			
		case R.id.copytext: 
			 trackView("/copytext");
	            try{
	            	// A synthetic left-shift key-down is dispatched to the WebView; any exception
	            	// is rethrown as an AssertionError, which is unchecked and ends the app if
	            	// nothing catches it.
	            	KeyEvent shiftPressEvent = new KeyEvent(0,0,
	            	                        KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_SHIFT_LEFT,0,0); 
	            	shiftPressEvent.dispatch(myWebView);
	            }catch(Exception e){
	                throw new AssertionError(e);
	            }
	            
	            break;
		
			case R.id.newspapers:
      			Intent newsIntent =new Intent(getApplicationContext(), newslist.class);
        		startActivity(newsIntent);
				break;			            
	            
    		}
    		
			// Every item, including unknown ids, is reported as handled.
			return true;
    	}
 
    
    // Manual loading with button call
    private void search(){
        // Opens the system search dialog with no initial text; the submitted query arrives as an
        // ACTION_SEARCH intent that handleIntent processes.
        startSearch(null, false, null, false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
       
        }

    
    
    /**
     * The stored 'lang' preference wins unless it is 'auto', in which case the device language is
     * used if listed, else en; e.g. device fr with auto gives fr, while a stored it gives it
     * regardless of device.
     */
    private void SetLanguage() {
		String defaultlang = "en";

		// Get content language from internet settings
		String locale = Locale.getDefault().getLanguage();

		// check if app support this language
		String[] supportedLanguages = getResources().getStringArray(R.array.language_url);
		if (Arrays.asList(supportedLanguages).contains(locale)) {

			defaultlang = locale;

		}

		// get saved pref
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		lang = sp.getString("lang", "auto");

		// manage language choice
		if (lang.equals("auto")) {
			lang = defaultlang;
		}

    }
    
    /**
     * Builds starturl, queryurl and homeurl from lang, mobileprefix and preferences, then decides
     * what starturl should be given the page on screen, and sets urlchanged for onResume and
     * updatePreferencesData.
     */
    private void SetURL() {

		urlchanged = true;
		String preurl = sp.getString("pre", "http://");
		String posturl = "." + mobileprefix + "wikipedia.org";

		starturl = preurl + lang + posturl;
		queryurl = starturl;
		
		//adaptive page control

		String tablet = "&tablet=0";

		Integer hasOffline = sp.getInt("hasoffline", 0);
		Integer unlockdetect1 = detectunlock();

		String upgrade;
		// Any unlock value 1, 2 or 3 sends tablet=1; upgrade is 0 in every case here and is only
		// raised by the offline check below.
		if (unlockdetect1 == 1 || unlockdetect1 == 3) {
			upgrade = "&upgrade=0";
			tablet = "&tablet=1";
		} else if (unlockdetect1 == 2) {
			upgrade = "&upgrade=0";
			tablet = "&tablet=1";
		} else {
			upgrade = "&upgrade=0";
		}

		// No offline library overrides the flag to upgrade=2 whatever the unlock state.
		if (hasOffline.intValue() < 1) {
			upgrade = "&upgrade=2";
		}

		// check if country is set

		String countryvalue = updatecountrypref();
		String controlcountry = "1";
		// news=0 when updateCountryforNewsFirst stored the no-news marker, 1 for any real country.
		if (countryvalue.equals("no_news_avaible")) {
			controlcountry = "0";
		}

		locale = Locale.getDefault().getCountry();
		Calendar oggi = Calendar.getInstance();
		// Day of year minus one, so 1 January sends day=0 and 31 December sends 364, or 365 in a
		// leap year.
		Integer mDay = oggi.get(Calendar.DAY_OF_YEAR);
		mDay = mDay - 1;

		// send homeurl
		if (lang.equals("en") || lang.equals("de") || lang.equals("es")
				|| lang.equals("fr") || lang.equals("it") || lang.equals("ja")
				|| lang.equals("ko") || lang.equals("zh")) {

			homeurl = "http://www.wikihome.example/home/offline2/" + lang
					+ ".php?wikiurl=" + starturl + "&news=" + controlcountry
					+ upgrade + tablet + "&country=" + locale + "&lang=" + lang
					+ "&day=" + mDay;
		} else {
			// default language en
			homeurl = "http://www.wikihome.example/home/offline2/" + "en"
					+ ".php?wikiurl=" + starturl + "&news=" + controlcountry
					+ upgrade + tablet + "&country=" + locale + "&lang=" + lang
					+ "&day=" + mDay;
		}

		myWebView.getSettings().setBuiltInZoomControls(true);
		SharedPreferences.Editor prefsEditor1 = sp.edit();

		// The homepage preference defaults to true before Gingerbread and false after, so newer
		// devices open homeurl unless the preference is set.
		int versionbuild = Integer.parseInt(Build.VERSION.SDK);
		if (versionbuild < Build.VERSION_CODES.GINGERBREAD) {
			homepage = sp.getBoolean("homepage", true);
		} else {
			homepage = sp.getBoolean("homepage", false);
		}

		// getUrl is read into the field currenturl; a null result means nothing has loaded yet.
		try {

			 currenturl = myWebView.getUrl();
		} catch (NullPointerException npe) {
		}

		// No page yet: starturl becomes homeurl with zoom controls off unless homepage is set, in
		// which case the plain Wikipedia base stays.
		if (currenturl == null) {
			if (!homepage) {
				starturl = homeurl;
				myWebView.getSettings().setBuiltInZoomControls(false);
			}

		} else if (currenturl.contains("wikihome.example") && !homepage) {

				starturl = homeurl;
				myWebView.getSettings().setBuiltInZoomControls(false);
		}
		//set the receiver to offline file
		else if (currenturl.contains("wikipedia.org") || (currenturl.contains("file://")) && (currenturl.contains("/wiki/"))) {
			Log.i("Tagemi","contains /wiki/ or wikipedia.org");
			try {
				// /wiki/ is replaced by a single marker character so split cuts the URL into the
				// part before and after it; tokens[1] ends at any second /wiki/.
				String url1 = currenturl.replace("/wiki/", "§");
				if (url1.contains("§")) {
					String delims = "§";
					String[] tokens = url1.split(delims);
					if (tokens[1].length() > 0 && tokens[1] != null) {

						String parametro = tokens[1];
						starturl = starturl + "/wiki/" + parametro;
						Log.i("Tagemi","starturl"+starturl);
					
					}
				}
			} catch (NullPointerException npe) {

			}

		}

		
		// urlchanged stays true only when a page is loaded and differs from the new starturl;
		// unchanged language and mode rebuild the same string and give false.
		if (currenturl != null) {

			if (currenturl.equals(starturl)) {
				urlchanged = false;
			}
		}
		if (currenturl == null) {

			urlchanged = false;
		}
		
		 Log.i("Tagemi","SETURL starturl currenturl urlchanged "+starturl+currenturl+urlchanged);

	}  
    
    /**
     * Applies the 'font' preference (default 16) as the WebView default font size; Default or
     * default leaves the WebView setting untouched, surrounding spaces are trimmed, and any
     * non-numeric value is ignored.
     */
    private void SetFontsize() {
    	// change fontsize
		
		String setfontsize = sp.getString("font", "16");
		if (!setfontsize.equals("Default") &&  !setfontsize.equals("default"))
		{
			try {
				int setfontsize2 = Integer.parseInt(setfontsize.trim());
				WebSettings webSettings = myWebView.getSettings();
				webSettings.setDefaultFontSize(setfontsize2);
			} catch (NumberFormatException nfe) {}

	}
    }

	/**
	 * Chooses mobile or desktop Wikipedia from screen size and the 'mobi' preference and sets
	 * mobileprefix; the local sp declared here shadows the field.
	 */
	private void SetMobileMode() {
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Check screen size
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		dispheight = metrics.heightPixels;
		dispwidth = metrics.widthPixels;

		// Both dimensions must exceed 720 pixels to count as large: 800x1280 does, 720x1280 does
		// not. On large screens the preference defaults to false and only the prefix changes; user
		// agent and initial scale are left as they are.
		if (dispwidth > 720 && dispheight > 720) {

			mobi = sp.getBoolean("mobi", false);

			if (mobi) {
				mobileprefix = "m.";

			} else {

				SharedPreferences.Editor prefsEditor = sp.edit();
				prefsEditor.putBoolean("mobi", false);
				prefsEditor.commit();

				mobileprefix = "";

			}
		} else {

			// Small screens default to mobile, and a true value is written back so the preference
			// holds it explicitly.
			mobi = sp.getBoolean("mobi", true);

			if (mobi) {
				// save on prefs
				SharedPreferences.Editor prefsEditor = sp.edit();
				prefsEditor.putBoolean("mobi", true);
				prefsEditor.commit();
			}
			// resize view
			float density = getResources().getDisplayMetrics().density;
			float baseWidth = 100;
			// Initial scale is density times 100 percent, e.g. density 1.5 gives 150.
			int scale = Math.round(density * baseWidth);
		
			if (mobi) {
				myWebView.setInitialScale(scale);
				myWebView.getSettings().setUserAgentString(
						"Mozilla/5.0 (Linux; Android 4.0.4; Galaxy Nexus Build/IMM76B) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/535.19");
				mobileprefix = "m.";

			} else {
				// Desktop mode on a small screen starts at scale 1 with a desktop user agent and
				// no m. prefix.
				myWebView.setInitialScale(1);
				myWebView.getSettings()
						.setUserAgentString(
								"Mozilla/5.0 (Windows; U; Windows NT 6.1; pl; rv:1.9.2.3) Gecko/20100401 Firefox/3.6.3");
				mobileprefix = "";

			}

		}

	}
   
    
    /**
     * Re-applies every display setting after preferences may have changed; SetMobileMode precedes
     * SetURL so the new prefix reaches starturl.
     */
    private void updatePreferencesData() {
    	preferences = PreferenceManager.getDefaultSharedPreferences(this);
    	  SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
    	  
    	  String changedmobi = sp.getString("changedmobi", "maybe");
    	  
    	  SetMobileMode();
         SetFontsize();
     	   SetLanguage();
     	   SetURL();
     	   
     	   if (urlchanged) 
     	   {
     		   
     		   Log.i("Tagemi","urlchanged"+currenturl+"--"+starturl);
     		  
     	   }
     	   
      	   // A 'yes' in changedmobi is reset to 'no' once the settings have been re-applied.
      	   if(changedmobi.equals("yes"))
      	   { 
      		 SharedPreferences.Editor prefsEditor = sp.edit();
		     prefsEditor.putString("changedmobi", "no");
		     prefsEditor.commit();
      		   
      	   }
      	   
      	Integer unlockdetect1 = detectunlock();
  		// Any non-zero unlock value hides the ad container.
  		if(unlockdetect1==1 || unlockdetect1==2 || unlockdetect1==3){
  		Log.i("Tagemi","unlocked: hideads");
  		findViewById(R.id.ad_layout).setVisibility(View.GONE);
     }
   
    }
   
    
 // Handle the loading in wikip after back press handler
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	Boolean jump = false;
    	
        // Back with no history asks for exit confirmation, where OK finishes and CANCEL dismisses;
        // the method then returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !myWebView.canGoBack()) {
            
            final String title = "Wiki Encyclopedia Pro";
            final String message = "Exit?";
            final AlertDialog ad = new AlertDialog.Builder(this).create();
            ad.setTitle(title);
            ad.setMessage(message);
            ad.setButton("CANCEL",
          	    new DialogInterface.OnClickListener() {
          	        public void onClick(DialogInterface dialog, int which) {
          	        	 ad.dismiss();

          	        }
          	    });
            ad.setButton2("OK",
            	    new DialogInterface.OnClickListener() {
            	        public void onClick(DialogInterface dialog, int which) {
            	        	 finish();

            	        }
            	    });
            ad.setCancelable(false);
            ad.show();
            
        }
        
        else if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
        	WebBackForwardList mWebBackForwardList = myWebView.copyBackForwardList();
        	
        	// historyUrl is the entry one step back; canGoBack being true guarantees the current
        	// index is at least 1.
        	String historyUrl = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1).getUrl();
        	String currenturl = myWebView.getUrl();
        	int Goback = 1;
        	
        	// Back from the home host also asks to exit instead of stepping back further.
        	if (currenturl.contains("wikihome")) {

               
                final String title = "Wiki Encyclopedia Pro";
                final String message = "Exit?";
                final AlertDialog ad = new AlertDialog.Builder(this).create();
                ad.setTitle(title);
                ad.setMessage(message);
                ad.setButton("CANCEL",
              	    new DialogInterface.OnClickListener() {
              	        public void onClick(DialogInterface dialog, int which) {
              	        	 ad.dismiss();

              	        }
              	    });
                ad.setButton2("OK",
                	    new DialogInterface.OnClickListener() {
                	        public void onClick(DialogInterface dialog, int which) {
                	        	
                	        	 finish();

                	        }
                	    });
                ad.setCancelable(false);
                ad.show();
                
        	}else {
        	
        		// If the previous entry is a home page whose URL no longer equals homeurl, e.g. it
        		// was loaded with day=40 and homeurl now carries day=41, history is cleared and
        		// the current homeurl loaded instead of the stale one.
        		if (historyUrl.contains("wikihome.example") && !historyUrl.equals(homeurl)) {
        			
        		 myWebView.clearHistory();
        		 myWebView.loadUrl(homeurl);
        		
        		 }
        			else {
        		// Otherwise one step back, as Goback is always 1 here.
        		myWebView.goBackOrForward(-Goback);
        			}
	       
	        	jump = true;
        	}
        	
        }
      
        else {
        	//  Offline reading
        	if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.getIntent() != null) && ("load_offline".equals(this.getIntent().getAction()) || "load_online".equals(this.getIntent().getAction()))) {
           
        	finish();
        	}
        	// Only non-back keys reach this branch, since back is handled above whether or not
        	// history exists; they go to the default handling.
        	jump = super.onKeyDown(keyCode, event);
        }
       
        return jump;
    }
    
    /**
     * Lets other code load a URL into this activity's WebView.
     */
    public void fillwebview(String url) {
    	myWebView.loadUrl(url);
    		
    	}  
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves only the WebView's back/forward state, which onCreate restores into the same view
        // id.
        WebView webview = (WebView) findViewById(R.id.webview);
        webview.saveState(outState);
    }
    
    @Override
    public void onStart() {
         // Starts the analytics sessions that onStop ends.
         super.onStart();
         FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
                EasyTracker.getInstance().activityStart(this);
    }
    
  //WebVIew Client to avoid null state / WebViewKeep
    private class WebViewKeep extends WebViewClient {
		
		/**
		 * WebViewKeep keeps navigation inside this WebView: the override below loads every URL
		 * itself and always returns true. After each finished page the font preference is applied
		 * again.
		 */
		@Override
	    public void onPageFinished(WebView view, String url) {
	        
	        SetFontsize();
	        
		       
	    }
	 	 	
 
		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			// activeurl is updated for every navigation, before any routing below.
			activeurl = url;
			
			//////////////Tag Manager
			  if (url.contains("wiktionary")) 
			  {trackView("wiktionary");
			  }
			  else if (url.contains("wikiquote")) 
			  {trackView("wikiquote");
			  }
			  else if (url.contains("wikinews")) 
			  {trackView("wikinews");
			  }
			  else if (url.contains("wikivoyage")) 
			  {trackView("wikivoyage");
			  }
			
			Log.i("Tagemi","url"+url);
			// URLs containing these markers open native screens (offer dialog, news list, trivia,
			// reading list, welcome offer) and the WebView loads nothing for them.
			if (url.contains("interstitial")) { 
				 offlinedialog();
				
			}
			else if (url.contains("app_newspapers")) {
				Intent newsIntent = new Intent(getApplicationContext(), newslist.class);
				startActivity(newsIntent);

			}
			else if (url.contains("app_trivia")) {
				trackView("/quiz");
				// Launch trivia activity
				Intent triviaIntent = new Intent(getBaseContext(), Quizzes.class);
				startActivity(triviaIntent);

			}
			else if (url.contains("app_readinglist")) {
				//Show List
				Intent intentlist = new Intent(getApplication(), MyReadingListActivity.class);
				 intentlist.putExtra("wikiornews", "wiki");
				startActivity(intentlist);
		        
			}
			else if (url.contains("getjar")) {
				//start welcome no gold activity
					welcome();
				 
			}
			 else if (url.endsWith("Special:Random")) {
				 // A cache-busting query from the current second and millisecond, e.g. second 7
				 // and millisecond 45 give ?745, so LOAD_CACHE_ELSE_NETWORK can't serve a
				 // previously cached random article.
				 Calendar oggi1 = Calendar.getInstance();
		        	Integer sec= oggi1.get(Calendar.SECOND);
		        	Integer millisec = oggi1.get(Calendar.MILLISECOND);
		        	url = url+"?"+sec+millisec;
				 myWebView.loadUrl(url);
				 
			}
			 else if (url.endsWith("wikipedia.org/")) {
				 
				      // The front page gets day of year minus one followed by the hour, e.g. 1
				      // February at 9 gives ?319, so a cached copy is reused within the same hour
				      // and refetched after.
				      Calendar oggi = Calendar.getInstance();
				      Integer mDay = oggi.get(Calendar.DAY_OF_YEAR);
				      Integer hour= oggi.get(Calendar.HOUR_OF_DAY);
				      mDay = mDay -1;
				      url = url+"?"+mDay+hour;
				 myWebView.loadUrl(url);
				 
			}
			 else if (url.contains("play.google.com/store/apps/details?id=uk.co.talvolix.hotelfinder")) {
				 FlurryAgent.logEvent("Hotelfinder_click");	  
				 try {

			    		// code for open GooglePlay App
			            Intent intent = new Intent(Intent.ACTION_VIEW);
			          	// The app's store listing opens in the market app, and zoom controls are
			          	// turned back on.
			          	intent.setData(Uri.parse("market://details?id=uk.co.talvolix.hotelfinder"));
						startActivity(intent);
						myWebView.getSettings().setBuiltInZoomControls(true);

			            }
			      catch (Exception e) {
			                      e.printStackTrace();
			                                      }

		}
			 else if (url.contains("play.google.com/store/apps/details?id=uk.co.talvolix.wikipro")) {

				 // Before Gingerbread the purchase screen starts without a result; from
				 // Gingerbread on it starts for RETURNPURCHASE so onActivityResult can close the
				 // offer dialog.
				 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
						Intent purchaseIntent = new Intent(getApplicationContext(),PurchaseActivity.class);
			       		startActivity(purchaseIntent);
		    			}
		    			else
		    			{
						Intent purchaseIntent = new Intent(getApplicationContext(),PurchaseActivity_simple2.class);
			       		startActivityForResult(purchaseIntent,RETURNPURCHASE);
		    			}

						myWebView.getSettings().setBuiltInZoomControls(true);
	}
			 else if (url.contains("market://")) {
				 FlurryAgent.logEvent("Market_click");
			 
			  
				    	 try {


				    		// code for open GooglePlay App
				            Intent intent = new Intent(Intent.ACTION_VIEW);
				          	intent.setData(Uri.parse(url));
							startActivity(intent);
							myWebView.getSettings().setBuiltInZoomControls(true);

				            }
				      catch (Exception e) {
				                      e.printStackTrace();
				                                      }

			}
			 else if (url.contains("play.google.com")) {
				 FlurryAgent.logEvent("Market_click");
				 try {

				 	// code for open GooglePlay App

		            Intent intent = new Intent(Intent.ACTION_VIEW);
		            if (url.contains("https://play.google.com/store/apps/")){
		            	url = url.replace("https://play.google.com/store/apps/", "market://");
		      		  Log.i("Tagemi",url);
		            	
		            }
		            Log.i("Tagemi",url);
		       	 	intent.setData(Uri.parse(url));				       	 	
					startActivity(intent);
					myWebView.getSettings().setBuiltInZoomControls(true);

		            }
		      catch (Exception e) {
		                      e.printStackTrace();
		                                      }

			}
			
			 else if (url.contains("file://")) {
				 // The counter is incremented before the check, so the branch always runs; SetURL
				 // recomputes starturl and queryurl from current settings.
				 fromreadinglist++;
				 if (fromreadinglist > 0)
	         	 {
	          		 SetURL();

	          		  // A link in a saved article that contains /wiki/ becomes the online article
	          		  // of the same title on queryurl, the plain Wikipedia base; other file links
	          		  // fall back to starturl, the home or front page.
	          		  if (url.contains("/wiki/")) 
	          			{
	          			try 
	         			{	
	         			String url1 = url.replace("/wiki/", "§");
	         			if (url1.contains("§")){
	         				
	         				String delims = "§";
	         				String[] tokens = url1.split(delims);
	         				// Check if second part of the splitted array contains parameter
	         				if (tokens[1].length()>0 && tokens[1]!= null)
	         				{
		         			  	String parametro = tokens[1];
		         			  	starturl = queryurl+"/wiki/"+parametro;
		         			    Log.i("Tagemi","url"+starturl);
	         			}
	         			}
	         			} catch (NullPointerException npe) {
	         				
	         			}
	          			}
	          		 
	          		url = starturl;
	         	 }
			view.loadUrl(url);
			 } 
			
			 else
			 {
				 // A search URL that isn't a saved-page path takes its second &-separated
				 // parameter as the query for search ads, e.g. ?title=Special:Search&search=Paris
				 // gives Paris; if that second parameter is a different one, its whole text
				 // becomes the query.
				 if(url.contains("search=") && !url.contains("wikiencyclopedia"))  // search
			      {
				 try
			        {
			    		  if(url.contains("&")) 
					  		{ String delims = "[&]";
					        String[] tokens = url.split(delims);
					        if (tokens[1].length()>0 && tokens[1]!= null)
					  	  	{	     	
					  				String parametro = tokens[1];
					    				query1=parametro.replace("search=", "");
					  				ShowSearchAds(query1);
					  	  	}
					  		}
			        } catch (Exception nfe) {
			        	nfe.printStackTrace();
					}   
			  }
				 // remove search ads when leaving the searched page
				 if(searchads == "yes")
				 { 
					 
					 // While search ads are showing, moving to a URL that no longer contains the
					 // query, compared in lower case, swaps them back for the regular banner.
					 String querylower = query1.toLowerCase(Locale.ENGLISH);
					 String urllower = url.toLowerCase(Locale.ENGLISH);
					 if (urllower !=null &&  !urllower.contains(querylower))
					 {
						LinearLayout adview = (LinearLayout) findViewById(R.id.ad_layout);
			     		adview.removeAllViews();
						ShowAdmob();
						searchads = "no";
					 }
				 }
			  
			  // Any ordinary navigation resets the file counter before the URL is loaded
			  // explicitly.
			  fromreadinglist = 0;
			  view.loadUrl(url);
			  
			}
			// Returning true means the WebView never navigates by itself; every load above goes
			// through loadUrl.
			return true;			
		}
	}

	@Override
	public void onPause(){
		super.onPause();
	}	   
	   
	@Override
    public void onStop() {
         super.onStop();
         // Stops cookie syncing and any load in progress, and ends the analytics sessions begun in
         // onStart.
         CookieSyncManager.getInstance().stopSync();
         myWebView.stopLoading();
         FlurryAgent.onEndSession(this);
         EasyTracker.getInstance().activityStop(this);
    }
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		Intent intent = getIntent();
    	Log.i("Tagintent","onresume");
    	// The body only runs when the current intent carries no extras, so returning to a view
    	// opened from a saved article or a URL intent doesn't reset the page.
    	if(intent.getExtras()==null){
		readinglist = false;
    	 Integer unlockdetect1 = detectunlock();
    	if(unlockdetect1==1 || unlockdetect1==2 || unlockdetect1==3){
			// trigger for clear cache
			myWebView.clearCache(true);
   			
   			// After clearing the cache, SetURL compares the current page with the rebuilt start
   			// URL; a new language or mobile mode chosen in settings makes them differ and the new
   			// URL is loaded. On first launch no page exists yet, so urlchanged is false and
   			// handleIntent's load stands.
   			SetURL();
	    		  if (urlchanged) { 
	    			  myWebView.loadUrl(starturl);
	        		   Log.i("Tagemi","urlchanged"+currenturl+"--"+starturl);
	    		  }
   	}
		readinglist=false;
		// updatePreferencesData runs SetURL again and hides ads for unlocked states.
		updatePreferencesData();
    	}
	}
	    
	 @Override
	 protected void onDestroy() {
	     super.onDestroy();
	     
	   	Log.i("Tagemi","on Destroy");
	     
	     	preferences = PreferenceManager.getDefaultSharedPreferences(this);
	     	// A counter in preferences clears the WebView cache on every sixth destroy: it climbs
	     	// 0 to 5 across destroys, and the destroy that finds 5 clears the cache and resets it
	     	// to 0.
	     	Integer clearcache = preferences.getInt("clearcache", 0);
	         if(clearcache == 5)
	             {
	        	 	// reset counter
	        	 	 SharedPreferences.Editor putpref = preferences.edit();
	                 putpref.putInt("clearcache", 0);
	                 putpref.commit();
	                 
	        	 
	                 myWebView.clearCache(true);
	                 Log.i("Tagemi","clearcache");
	            
	            }
	         else
	         {        // increase counter
	                clearcache++;
	                SharedPreferences.Editor putpref = preferences.edit();
	                putpref.putInt("clearcache", clearcache);
	                putpref.commit();
	         }
	 }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The ad container is emptied before ShowAdmob adds a new banner, so only one banner
        // remains.
        LinearLayout adview = (LinearLayout) findViewById(R.id.ad_layout);
 		adview.removeAllViews();
 		ShowAdmob();
    }

   public void ShowAdmob() {
		// nextInt(20) yields 0 to 19, so about one call in twenty uses AdMob even when another
		// provider is stored.
		int AdmobRandom = new Random().nextInt(20);
		Log.i("showadmob","show");
		Integer unlock = detectunlock();
		// Banners are only added when detectunlock reports 0; each banner is appended to
		// ad_layout, so callers that may run repeatedly clear the layout first.
		if (unlock == 0) {
			if (adprovider.equals("admob") || AdmobRandom==0) {
				AdView adView = new AdView(this, AdSize.SMART_BANNER, "YOUR_ADMOB_PUBLISHER_ID");

				LinearLayout layout = (LinearLayout) findViewById(R.id.ad_layout);
				layout.addView(adView);
				// software layer so the banner is not missed
				if(Integer.parseInt(android.os.Build.VERSION.SDK) > Build.VERSION_CODES.HONEYCOMB){adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);}
				adView.loadAd(new AdRequest());
			} else {
				// The Inneractive banner reports failure to onIaAdFailed, which adds an AdMob
				// banner instead.
				InneractiveAd mInneractiveAd = new InneractiveAd(this, "YOUR_INNERACTIVE_APP_ID",
						InneractiveAd.IaAdType.Banner,
				        30);
				 
				LinearLayout layout = (LinearLayout) findViewById(R.id.ad_layout);
				mInneractiveAd.setInneractiveListener( this );		// Set the Inneractive banner listener
				layout.addView( mInneractiveAd );					// Add the ad to the layout at the end
			}
			
		}
		
	}     
   
   public void ShowSearchAds(String query) {
	   Integer unlock = detectunlock();
	// Search ads need unlock 0 and an API level above Donut; existing ad views are removed so the
	// search banner replaces the regular one.
	if (unlock == 0 && Integer.parseInt(android.os.Build.VERSION.SDK) > Build.VERSION_CODES.DONUT) {
		LinearLayout adview = (LinearLayout) findViewById(R.id.ad_layout);
 		adview.removeAllViews();

		SearchAdRequest searchAdRequest = new SearchAdRequest();
		searchAdRequest
				.addExtra("channel", "YOUR_SEARCH_ADS_CHANNEL_ID");
		searchAdRequest.addExtra("mdl", "ads.results.canoe.ui_v2:true");
		searchAdRequest.setBackgroundColor(Color.rgb(255, 255, 255));
		searchAdRequest.setHeaderTextColor(Color.rgb(0, 43, 184));
		searchAdRequest.setAnchorTextColor(Color.rgb(0, 73, 214));
		searchAdRequest.setDescriptionTextColor(Color.rgb(0, 0, 0));
		searchAdRequest.setBorderColor(Color.rgb(200, 200, 200));
		searchAdRequest.setBorderThickness(1);
		searchAdRequest.setBorderType(SearchAdRequest.BorderType.DASHED);
		searchAdRequest.setHeaderTextSize(16);
		searchAdRequest.setFontFace("Verdana");
		searchAdRequest.setQuery(query);
		AdView adView;

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		dispheight = metrics.heightPixels;
		dispwidth = metrics.widthPixels;
		// Screens over 728 pixels in both dimensions get a 728x90 unit with a larger header;
		// everything else gets 320x60.
		if (dispwidth > 728 && dispheight > 728) {
			adView = new AdView(this, new AdSize(728, 90),
					"YOUR_SEARCH_ADS_CLIENT_ID");
			searchAdRequest.setHeaderTextSize(26);
		} else {
			adView = new AdView(this, new AdSize(320, 60),
					"YOUR_SEARCH_ADS_CLIENT_ID");

		}
		LinearLayout layout = (LinearLayout) findViewById(R.id.ad_layout);
		// This activity listens on the search ad, so a failed search ad falls back to ShowAdmob
		// through onFailedToReceiveAd.
		adView.setAdListener(this);
		layout.addView(adView);
		// searchads set to yes tells shouldOverrideUrlLoading to swap back to the regular banner
		// once the user leaves the search results.
		searchads = "yes";
		adView.loadAd(searchAdRequest);

	}
}

@Override
public void onDismissScreen(Ad ad) {
	
}

@Override
public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
	// Only the search AdView has this activity as its listener, so this reverts from search ads to
	// the regular banner.
	searchads = "no";
	ShowAdmob();
	
}

@Override
public void onLeaveApplication(Ad ad) {
	
}

@Override
public void onPresentScreen(Ad ad) {
	FlurryAgent.logEvent("Click");
	
}

@Override
public void onReceiveAd(Ad ad) {
	FlurryAgent.logEvent("Impression");
	
}

	
	@Override
	public boolean onSearchRequested() {
	   
	    return super.onSearchRequested();
	}

	
	
	/**
	 * Looks up the ad provider on a background thread: HTTP 200 for the country file means admob,
	 * while no network, a timeout, an I/O error or any other status means inneractive.
	 */
	public class CheckAdsType extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... params) {
			String retval = "inneractive";

			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetworkInfo != null) {
			
				URL requestURL = null;
				try {
					requestURL = new URL(params[0]);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}

				HttpParams httpParameters = new BasicHttpParams();
				// Set the timeout in milliseconds until a connection is established.
				int timeoutConnection = 3000;
				// Connecting and waiting for data are each capped at 3000 ms, so a slow host makes
				// the check give up within a few seconds.
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				// Set the default socket timeout (SO_TIMEOUT) 
				// in milliseconds which is the timeout for waiting for data.
				int timeoutSocket = 3000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				
				HttpClient client = new DefaultHttpClient(httpParameters);
				
				HttpGet request = new HttpGet(requestURL.toString());

				try {
					HttpResponse response = client.execute(request);
					StatusLine status = response.getStatusLine();

					if (status.getStatusCode() == HttpStatus.SC_OK) {
						retval = "admob";
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The connection manager is shut down whether the request succeeded or failed.
					client.getConnectionManager().shutdown();
				}

			}
				return retval;
		}
		
		
		@Override
		protected void onPostExecute( String retval )
		{
			
			// Runs on the UI thread: stores the result as adsType, so later starts inside the
			// window reuse it, and shows a banner with it.
			adprovider = retval;
			SharedPreferences.Editor prefsEditor2 = sp.edit();
		     prefsEditor2.putString("adsType", retval);
		     prefsEditor2.commit();
		     ShowAdmob();
		}
	}

		@Override
	public void onIaAdClicked() {
		
	}

	@Override
	public void onIaAdExpand() {
		
	}

	@Override
	public void onIaAdExpandClosed() {
		
	}

	@Override
	public void onIaAdFailed() {
	
		// fall back to an AdMob banner
		runOnUiThread(new Runnable() {
			// Views may only be changed on the UI thread, so the fallback banner is built in a
			// runnable posted there.
			public void run() {
				
				AdView adView = new AdView(wikipedia.this, AdSize.SMART_BANNER, "YOUR_ADMOB_PUBLISHER_ID");

				LinearLayout layout = (LinearLayout) findViewById(R.id.ad_layout);
				layout.addView(adView);
				// software layer so the banner is not missed
				if(Integer.parseInt(android.os.Build.VERSION.SDK) > Build.VERSION_CODES.HONEYCOMB){adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);}
				adView.loadAd(new AdRequest());
				// The fallback is recorded as its own analytics view.
				trackView("inneractive failback");
			}
		});
	}

	@Override
	public void onIaAdReceived() {
		
	}

	@Override
	public void onIaAdResize() {
		
	}

	@Override
	public void onIaAdResizeClosed() {
		
	}

	@Override
	public void onIaDefaultAdReceived() {
		
	}

	@Override
	public void onIaDismissScreen() {
		
	}
    
    /**
     * Counts app starts in 'app_usage_wikinewspro' and shows offer or rating dialogs on set
     * starts; e.g. a stored 2 becomes 3, and without an offline library the offer dialog opens.
     */
    private void upgradecounter(){
    	
    	SharedPreferences.Editor prefsEditor = sp.edit();

		// get app usage counter
		long app_usage = sp.getLong("app_usage_wikinewspro", 0);
		// get has offline
		Integer hasOffline = sp.getInt("hasoffline", 0);

		// increase counter
		app_usage = app_usage + 1;

		if (app_usage == 3) {
			if (hasOffline.intValue() < 1) {
				offlinedialog();
			}
		}

		// the 8th and 18th start show the rate dialog, the 10th without offline library the offer; their buttons turn zoom back on
		if ((app_usage != 10 || hasOffline.intValue() >= 1) && app_usage != 8 && app_usage != 18) {
		   // Outside the dialog starts zoom is enabled here, while on dialog starts the dialog
		   // buttons enable it; start 3 with no library both opens the offer and enables zoom. The
		   // new count is stored only after the dialogs are shown.
		   myWebView.getSettings().setBuiltInZoomControls(true);
		} else if (app_usage == 10) {
			offlinedialog();
		} else {
			ratedialog();
		}
		
		// store new counter
		prefsEditor.putLong("app_usage_wikinewspro", app_usage);
		prefsEditor.commit();
		
    }
    private void offlinedialog(){

    	// Builds the offer dialog from the welcome_nogold layout and keeps it in offlined so
    	// onActivityResult can dismiss it after a purchase.
    	offlined  = new Dialog(mContext, R.style.FullHeightDialog);
	    offlined.setContentView(R.layout.welcome_nogold);
	    offlined.setOwnerActivity(this);
	    offlined.setCancelable(true);
	    
		   final Button purchase =(Button) offlined.findViewById(R.id.purchasebutt);
		   final Button skip = (Button) offlined.findViewById(R.id.skip);
		   
		   purchase.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
					ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetworkInfo = connectivityManager
							.getActiveNetworkInfo();
					// Purchasing needs a network; without one a toast is shown and the dialog
					// stays open.
					if (activeNetworkInfo == null) {
						Context context = getApplicationContext();
						CharSequence text = "This action requires an internet connection!";
						int duration = Toast.LENGTH_LONG;
						Toast toast = Toast.makeText(context, text, duration);
						toast.show();
					} else {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
							Intent purchaseIntent = new Intent(getApplicationContext(),PurchaseActivity.class);
				       		startActivity(purchaseIntent);

						} else {
							Intent purchaseIntent = new Intent(getApplicationContext(),PurchaseActivity_simple2.class);
				       		startActivityForResult(purchaseIntent,RETURNPURCHASE);
							}
					}
			   }
		   });
		   
		   
		   skip.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
				   offlined.dismiss();
				   // Skip closes the dialog and restores zoom controls that SetURL may have turned
				   // off on the home page.
				   myWebView.getSettings().setBuiltInZoomControls(true);
			   }
		   });
		   
		   offlined.show();
    }
    
    private void ratedialog(){
    					// Offers rating, sharing, closing, skipping and a bug report; every button
    					// that leaves the dialog also turns zoom controls back on.
    					final Dialog ratedialog = new Dialog(this, R.style.FullHeightDialog);
    				
    				 final String subjecttext = getString(R.string.share_subject);
    				 final String sharetext = getString(R.string.share_text);
    				 
    				 ratedialog.setContentView(R.layout.rate);
    				 ratedialog.setCancelable(true);
    				 
    				 
    				 final Button rate = (Button) ratedialog.findViewById(R.id.rate);
    				 final Button share = (Button) ratedialog.findViewById(R.id.share);
    				 final Button close = (Button) ratedialog.findViewById(R.id.closebutt);
    				 final Button skip = (Button) ratedialog.findViewById(R.id.skip_rate);
    				 final Button bug = (Button) ratedialog.findViewById(R.id.bug_mail);
    				 rate.setOnClickListener(new View.OnClickListener() {
    					   public void onClick(View v) {
    						   FlurryAgent.logEvent("Rate");
    						   // If no app handles the market scheme the exception is printed and
    						   // the dialog stays open.
    						   try {

    								    // code for open GooglePlay App
    								    Intent intent = new Intent(Intent.ACTION_VIEW);
    								  	intent.setData(Uri.parse("market://details?id=uk.co.talvolix.wikipro"));
    									startActivity(intent);
    									ratedialog.dismiss();
    									myWebView.getSettings().setBuiltInZoomControls(true);

    						            }
    						      catch (Exception e) {
    						                      e.printStackTrace();
    						                                      }

    				}
    				});
    				 
    				 share.setOnClickListener(new View.OnClickListener() {
    					   public void onClick(View v) {
    						
    						    FlurryAgent.logEvent("Share");
    							try {

  							    Intent intent = new Intent(Intent.ACTION_SEND);
  							    intent.setType("text/plain");
  					        	
  					        	intent.putExtra(Intent.EXTRA_SUBJECT, subjecttext);
  					        	intent.putExtra(Intent.EXTRA_TEXT, sharetext +"\n"
  					        				+ "\n"

  					        				+"http://market.android.com/details?id=uk.co.talvolix.wikipro&feature=search_result");
  	

  					            Intent chooser =
  					                Intent.createChooser(intent, "Tell a friend about Wiki Encyclopedia pro");
  					            startActivity(chooser);
								ratedialog.dismiss();
								myWebView.getSettings().setBuiltInZoomControls(true);
  						            }
  						      catch (Exception e) {
  						                      e.printStackTrace();
  						                                      }

    				}
    				});
    				 
    				 
    				 
    				 close.setOnClickListener(new View.OnClickListener() {
    					   public void onClick(View v) {
    						   ratedialog.dismiss();
    						   myWebView.getSettings().setBuiltInZoomControls(true);
    					   }
    				 });
    				
    				 
    				 skip.setOnClickListener(new View.OnClickListener() {
   					   public void onClick(View v) {
   						   ratedialog.dismiss();
   						   myWebView.getSettings().setBuiltInZoomControls(true);
   					   }
    				 });
    				 
    				 bug.setOnClickListener(new View.OnClickListener() {
      					   public void onClick(View v) {
      						 Intent i = new Intent(Intent.ACTION_SEND);
      				          i.setType("text/plain");
      				           i.putExtra(Intent.EXTRA_EMAIL, new String[] { "apps@wikihome.example" });
      				           i.putExtra(Intent.EXTRA_SUBJECT, "Wiki Pro bug report");
      				           i.putExtra(Intent.EXTRA_TEXT   , "");
      				          // With no mail app the chooser can't start, so a short toast is
      				          // shown and the dialog stays open.
      				          try {
      				               startActivity(Intent.createChooser(i, "Send mail..."));
      				        	   ratedialog.dismiss();
      				        	   myWebView.getSettings().setBuiltInZoomControls(true);
      				           } catch (ActivityNotFoundException ex) {
      				               Toast.makeText(wikipedia.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
      				           }
     					   }
       				 });
    				 
    				 ratedialog.show();
    	
    }    
    
	private void trackView(String label)
	{
		// EasyTracker throws IllegalStateException when its context is unset; the catch sets the
		// context and retries once, and a second failure propagates.
		try {
	     
	    	  final Tracker myTracker = EasyTracker.getTracker();
	    	  myTracker.trackView(label);
	    	}
	     
	    	catch(IllegalStateException e) {
	    	    // Workaround for non-proper tracking init
	    		e.printStackTrace();
	    	    EasyTracker.getInstance().setContext(PCContext);
	    	    final Tracker myTracker = EasyTracker.getTracker();
	    	    myTracker.trackView(label);
	    	}
	}

 public void welcome() {
	   Integer unlockdetect2 = detectunlock();
	     
		// Unlock values 0, 2 and 3 may see the purchase screen; for 1 nothing happens.
		if (unlockdetect2 == 0 || unlockdetect2 == 2 ||unlockdetect2 == 3) {	
			
			// The purchase screen opens while showelcome returns show; any other stored value only
			// turns zoom back on.
			if(showelcome().equals("show"))
			{
		   
			Intent intentupgrade = new Intent( getApplication(), PurchaseActivity_simple2.class);    
			intentupgrade.putExtra("welcome_nogold", true);
			startActivity(intentupgrade);

			} else{
		
				myWebView.getSettings().setBuiltInZoomControls(true);
		
				}
			
		}
 }
 
 private String showelcome() {
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		String show = preferences.getString("showelcome", "");

		// An empty value means first use: show is stored and returned.
		if (show.equals("")) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("showelcome", "show");
			editor.commit();
			show = "show";

			Log.i("Tagemi","show true");

		}
		Log.i("Tagemi","show");
		return show;

	}

public class JavaScriptInterface {

	Context mContext;

	/** Instantiate the interface and set the context */
	JavaScriptInterface(Context c) {
		mContext = c;
	}

	/** javascriptctrl from WebView */
	public void setjava(String value) {
		javascriptctrl = value;
	}

}

private void HideHeaderWithJavascript(WebView view) {
	
	// Loading a javascript: URL runs the script in the current page; here it hides every element
	// with class header.
	view.loadUrl("javascript:(function() {var header = document.getElementsByClassName('header'); for (var i = 0; i<header.length; i++){header[i].style.display = 'none';}})()");

	}

/**
 * Method to edit the loaded page with javascript
 * 
 * @param view
 *            Current view.
 */
private void EditPageLoadWithJavascript(WebView view) {
	CookieSyncManager.getInstance().sync();

	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// The 'theme' preference defaults to true, which selects the light style; false
			// selects the dark one.
			Boolean theme = prefs.getBoolean("theme", true);
			
	String currenturl = view.getUrl();
	// A null URL is treated as the home page, so only header hiding runs.
	if (currenturl == null) {

		currenturl = "wikihome";

	}

	if (currenturl.contains("wikihome")) {

		view.loadUrl("javascript:(function() {var header = document.getElementsByClassName('header'); for (var i = 0; i<header.length; i++){header[i].style.display = 'none';}})()");

	} else if (currenturl.contains("wikipedia")) {

		if (theme){

			// Light style: headers hidden, content blocks and sections made visible, the footer
			// removed and the last-modified text emptied; the script stops at the first element it
			// can't find, so later edits don't run on pages missing one.
			view.loadUrl("javascript:(function() {var script = document.createElement(\"script\");script.type = \"text/javascript\";script.src = 'http://api.apptap.com/widget/2/m/YOUR_APPTAP_ID/wikiencyclopedia.app/apt.js';var bodyEle = document.getElementsByTagName('body')[0];var header = bodyEle.getElementsByClassName('header'); for (var i = 0; i<header.length; i++){header[i].style.display = 'none';}var contentblock = bodyEle.getElementsByClassName('content_block'); for (var i = 0; i<contentblock.length; i++){contentblock[i].style.display = 'inline';}var section = bodyEle.getElementsByClassName('section'); for (var i = 0; i<section.length; i++){section[i].style.opacity = '1';}var elfoot = document.getElementById('footer');elfoot.parentNode.removeChild(elfoot);var mod = document.getElementById('mw-mf-last-modified').innerHTML ='';})()");


			view.setBackgroundColor(Color.WHITE);

		}
		else{
			// Dark style: black page and infobox backgrounds, silver text, white links and
			// heading, plus the same layout edits, with the WebView background set black to match.
			view.loadUrl("javascript:(function() {var bodyEle = document.getElementsByTagName('body')[0];bodyEle.style.background = 'black';bodyEle.style.color='silver';var anchors = bodyEle.getElementsByTagName('a'); for (var i = 0; i<anchors.length; i++){anchors[i].style.color = 'white';}var infobox = bodyEle.getElementsByClassName('infobox'); for (var i = 0; i<infobox.length; i++){infobox[i].style.background = 'black';}var backgroundEle = document.getElementById('mw-mf-page-center');backgroundEle.style.background = 'black';var header = bodyEle.getElementsByClassName('header'); for (var i = 0; i<header.length; i++){header[i].style.display = 'none';}var contentblock = bodyEle.getElementsByClassName('content_block'); for (var i = 0; i<contentblock.length; i++){contentblock[i].style.display = 'inline';}var section = bodyEle.getElementsByClassName('section'); for (var i = 0; i<section.length; i++){section[i].style.opacity = '1';}var elfoot = document.getElementById('footer');elfoot.parentNode.removeChild(elfoot);var HeadingEle = document.getElementById('firstHeading');HeadingEle.style.color = 'white';var mod = document.getElementById('mw-mf-last-modified').innerHTML ='';})()");
			view.setBackgroundColor(Color.BLACK);
		
		}

	}
}

private Integer getDataFromBestPriceCP() {
	return null;
}

private Integer getDataFromChristmasWishlistCP() {
	return null;
}
//Google Analytics
GoogleAnalytics myInstance;
public Tracker myTracker;



private void trackEvent(String category, String action, String label, Long value)
{
	// Same retry pattern as trackView, for events.
	try {
     
    	  final Tracker myTracker = EasyTracker.getTracker();
    	  myTracker.trackEvent(category,action,label ,value);
    	}
     
    	catch(IllegalStateException e) {
    	    // Workaround for non-proper tracking init
    		e.printStackTrace();
    	    EasyTracker.getInstance().setContext(PCContext);
    	    final Tracker myTracker = EasyTracker.getTracker();
    	    myTracker.trackEvent(category,action,label ,value);
    	}
}

// Check if service is running
private boolean isMyServiceRunning(String service) {
    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    // Scans all running services and matches the full class name, returning false when none
    // matches.
    for (ActivityManager.RunningServiceInfo iservice : manager.getRunningServices(Integer.MAX_VALUE)) {
   
        if (service.equals(iservice.service.getClassName())) {
        	return true;
        }
    }
    return false;
}

/**
 * Saves the current page: onPreExecute marks downloading in preferences and snapshots the page,
 * doInBackground runs downloadingAndStore on a worker thread, and onPostExecute toasts the result
 * and clears the flag.
 */
private class downloadingAndToDBTask extends AsyncTask<Void, Void, String> {
    ProgressDialog pd = null;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        Log.i("Tagemi","start download");
        SharedPreferences.Editor editor = preferences.edit();
		editor.putString("downloading","yes");
		editor.commit();
		// WebView methods belong to the UI thread: read them here, not in the background step
		saveUrl = myWebView.getOriginalUrl();
		// getOriginalUrl above gives the URL originally requested, before any redirect.
		saveTitle = myWebView.getTitle();
		saveThumbnail = createScreenshot(myWebView);
		saveUserAgent = myWebView.getSettings().getUserAgentString();
        
    }

    @Override
    protected String doInBackground(Void... params) {
        return downloadingAndStore();
    }

    @Override
    protected void onPostExecute(final String msg) {
        super.onPostExecute(msg);
        Log.i("Tagemi","stop download");
        Toast.makeText(wikipedia.this, msg, Toast.LENGTH_LONG).show();
        SharedPreferences.Editor editor = preferences.edit();
		editor.putString("downloading","no");
		editor.commit();
    }
}

/**
 * Snapshot fields written in onPreExecute and read by downloadingAndStore on the worker thread;
 * AsyncTask runs onPreExecute before doInBackground.
 */
private String saveUrl, saveTitle, saveUserAgent;
private Bitmap saveThumbnail;

private void savePage() {
    new downloadingAndToDBTask().execute((Void) null);
}

public String downloadingAndStore() {
		String currentUrl = saveUrl;
		String title = saveTitle;
		
        Bitmap thumbnail = saveThumbnail;

        String message;
        // Check if SD card is mounted
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Requires mounted external storage; otherwise the SD card error text is returned and
            // nothing is written.
            File sdCardDir = Environment.getExternalStorageDirectory();
            File wiki = new File(String.format("%s/wikiencyclopedia", sdCardDir));
            if(!wiki.exists()) {
            	wiki.mkdir();
            }

            // The downloader returns a locator for the saved copy, or null on failure, which
            // becomes the save-error message.
            String locator = WikipediaPageDownloader.download(currentUrl, wiki, saveUserAgent);

            if (locator == null) {
            	message = getText(R.string.save_error).toString();
            } else {
                long now = System.currentTimeMillis();

                // Store to database
                ContentValues cvs = new ContentValues();
                // The row stores the title, timestamps, locator, PNG thumbnail bytes (null when
                // there is no thumbnail), the online URL and the tag wiki; handleIntent later
                // rebuilds the file path from the locator.
                cvs.put("title", title);
                cvs.put("download_time", now);
                cvs.put("modified", now);
                cvs.put("locator", locator);
                cvs.put("thumbnail", bitmapToBytes(thumbnail));
                cvs.put("online_url", currentUrl);
                cvs.put("app","wiki");
                this.getContentResolver().insert(Wikipedia_cp.WikipediaColumns.CONTENT_URI, cvs);

                // downloading is reset here on success and again in onPostExecute.
                SharedPreferences.Editor editor = preferences.edit();
        		editor.putString("downloading","no");
        		editor.commit();
                
                message = getText(R.string.save_success).toString();
            }
        }else {
            message = getText(R.string.sd_card_error).toString(); 
        }
        
        return message;
    }
 
static int getDesiredThumbnailWidth(Context context) {
	// Both sizes are computed once from the first caller's density and cached in static fields,
	// e.g. density 2.0 gives 180 by 160 pixels.
	if (THUMBNAIL_WIDTH == 0) {
	    float density = context.getResources().getDisplayMetrics().density;
	    THUMBNAIL_WIDTH = (int)(90.0f * density);
	    THUMBNAIL_HEIGHT = (int)(80.0f * density);
	}
	return THUMBNAIL_WIDTH;
    }
    private static int THUMBNAIL_WIDTH = 0;
    private static int THUMBNAIL_HEIGHT = 0;

    static int getDesiredThumbnailHeight(Context context) {
	// Called so the height is initialised before it is read.
	getDesiredThumbnailWidth(context);
	return THUMBNAIL_HEIGHT;
    }
    

/**
 * Take a screenshot of webview
 * @param view WebView
 * @return Bitmap of webview
 */
private Bitmap createScreenshot(WebView view) {
	Picture thumbnail = view.capturePicture();
	Bitmap bm = null;

	if (thumbnail != null) {
	    // An ARGB_4444 bitmap at thumbnail size; a null picture leaves bm null.
	    bm = Bitmap.createBitmap(getDesiredThumbnailWidth(this), getDesiredThumbnailHeight(this), Bitmap.Config.ARGB_4444);
	    Canvas canvas = new Canvas(bm);

	    int thumbnailWidth = thumbnail.getWidth();
	    if (thumbnailWidth > 0) {
		// Scaled by width only, e.g. a 1080-pixel-wide page into a 180-pixel thumbnail uses 1/6,
		// and whatever falls below the thumbnail height is cut off; a zero-width picture is drawn
		// unscaled.
		float scaleFactor = (float)getDesiredThumbnailWidth(this) / (float)thumbnailWidth;
		canvas.scale(scaleFactor, scaleFactor);
	    }

	    thumbnail.draw(canvas);
	}
	

	return bm;
    }

/**
 * Convert bitmap to byte array
 * @param bm Bitmap
 * @return converted byte array
 */
private static byte[] bitmapToBytes(Bitmap bm) {
	byte[] bs = null;

	if (bm != null) {
	    ByteArrayOutputStream os = new ByteArrayOutputStream();
	    // PNG is lossless, so the quality argument 100 has no effect; a null bitmap yields null.
	    bm.compress(Bitmap.CompressFormat.PNG, 100, os);

	    bs = os.toByteArray();
	}

	return bs;
    }
    
	/**
	 * Callers group the result differently: 1 or 2 allows saving, 1 or 3 gives tablet=1 in SetURL,
	 * 0 or 3 opens the ad-removal screen, and only 0 shows ads.
	 */
	private Integer detectunlock(){
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// always reports a full unlock
		Integer unlock = 1;


		return unlock;

	}
	
	private String updatecountrypref() {
		String country;
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Returns the stored 'country', or empty when none was stored yet.
		country = preferences.getString("country", "");
		return country;

	}
	
	private boolean updatenewspref() {
		boolean nw;
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		nw = preferences.getBoolean("news", false);
		return nw;

	}
	
	private void updateCountryforNewsFirst() {
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		    custompref = preferences.getString("country", "");
		    // Only a run with no stored country does anything: the device country is stored if
		    // R.array.iso_values lists it, otherwise the no-news marker that SetURL and the menu
		    // check.
		    if (custompref.equals(""))
		         {
		                  // get country from internet settings
		                  locale = Locale.getDefault().getCountry();
		                  String[] supportedCountries = getResources().getStringArray(R.array.iso_values);
		                  // check if app support this country 
		                  if (Arrays.asList(supportedCountries).contains(locale))
		                  {
		                      // use this setting
		                      defaultcountry = locale;
		                      preferences = PreferenceManager.getDefaultSharedPreferences(this);
		            		
		                      SharedPreferences.Editor putpref = preferences.edit();
		            		  putpref.putString("country", defaultcountry);
		            		  putpref.commit();

		                      Log.i(TAG,"country supported - " +defaultcountry);
		                  }
		                  else
		                  {
		                      // use default setting
		                	  defaultcountry = "no_news_avaible";
		                	  SharedPreferences.Editor putpref = preferences.edit();
		            		  putpref.putString("country", defaultcountry);
		            		  putpref.commit();

		                  }
	
		     
	         }}
	
	   
	 /** Activity hook
	     *
	     * Process activity return handler
	     */
		  
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);

	    	if (requestCode == RETURNPURCHASE) {
	    	// The purchase screen can also start from a page link without the offer dialog ever
	    	// being created; the catch covers offlined being null then.
	    	try
	        { if(offlined.isShowing())  {offlined.dismiss();}
	        }catch(Exception e){e.printStackTrace();}
	    	
	    }

	        // Returning from the offline reader finishes this activity.
	        if (requestCode == RETURNOFFLINE) {
	        	finish();
	        }
	        
	        // Request code 4 only turns zoom controls back on.
	        if (requestCode==4){
	        	Log.i(TAG,"Activity result zoom true");
    			myWebView.getSettings().setBuiltInZoomControls(true);
	         }
	        
	    }
	    
		public boolean checkdateforsplash(){
		    return false;
		}
		
}
