/*
 * Shared activity base that builds a custom action bar header, swaps fragments into one container,
 * and turns typing in the search field into event-bus messages. Subclasses set mToolbar and call
 * setSupportActionBar before initActionBar, which needs a support action bar and fills the header
 * view fields. setSearchActionBarVisibility then inflates a search layout into the toolbar once,
 * rebinds edtSearch to it, and attaches the text watcher and this editor listener. Each text
 * change posts an MTextChangedEvent and a search key press posts an MSearchEvent on the default
 * EventBus, leaving the handling to whatever subscribes.
 */
package com.belvaria.tvguide.CN.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvaria.tvguide.CN.R;
import com.belvaria.tvguide.CN.events.MSearchEvent;
import com.belvaria.tvguide.CN.events.MTextChangedEvent;

import de.greenrobot.event.EventBus;

@SuppressLint("InflateParams")
public class BaseActivity extends ActionBarActivity implements TextView.OnEditorActionListener{
	
	public Toolbar mToolbar;
	protected ActionBar actionBar;
	
	public ImageButton btnRefresh;
	public ImageButton btnShare;
	
	protected ActionBarDrawerToggle mDrawerToggle;
	protected View mCustomView;
	public TextView tvHeader;
	View searchView;
	public EditText edtSearch;
	
	
	
	/**
	 * The header is inflated with a null root because setCustomView attaches it;
	 * getSupportActionBar must already return a bar, so this has to run after setSupportActionBar
	 * or it fails with a NullPointerException.
	 */
	public void initActionBar() {
		mCustomView = LayoutInflater.from(this).inflate(
				R.layout.header, null, false);
		actionBar = getSupportActionBar();
		actionBar.setCustomView(mCustomView);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
			// edtSearch points at the header field until setSearchActionBarVisibility runs,
			// which swaps in the toolbar search field.
			tvHeader = (TextView) mCustomView.findViewById(R.id.tvHeader);
			btnRefresh = (ImageButton)mCustomView.findViewById(R.id.btn_refresh);
			btnShare = (ImageButton) mCustomView.findViewById(R.id.btn_share);
			edtSearch = (EditText) mCustomView.findViewById(R.id.edtSearch);
	}

	protected void optionSearch(){
		
	};


	/**
	 * Unlike showToolbar, this assumes mToolbar has already been set.
	 */
	public void hideToolbar(){
		mToolbar.setVisibility(View.GONE);
	}
	public void showToolbar(){
		// A screen that the system restores with this activity is created before mToolbar is set.
		if (mToolbar != null)
			mToolbar.setVisibility(View.VISIBLE);
	}
	/**
	 * Replaces whatever is in R.id.container; when a back-stack entry is requested it gets no
	 * name.
	 */
	public void addFragment(Fragment fragment, boolean addToBackStack,
			int animIn, boolean clearPreviousFragment) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();

		ft.replace(R.id.container, fragment);

		if (addToBackStack) {
			ft.addToBackStack(null);
		}

		// commitAllowingStateLoss lets the swap go through even after the activity has saved its
		// state, at the cost that the change may not survive a restore.
		ft.commitAllowingStateLoss();

	}
	
	/**
	 * Needs initActionBar to have run, since tvHeader, btnShare and btnRefresh are null before it.
	 */
	public void setTitleActionBarVisibility(int visibility){
		tvHeader.setVisibility(visibility);
	}
	public void setSearchActionBarVisibility(int visibility){
		// The search layout is inflated into mToolbar only on the first call and kept in
		// searchView, so mToolbar must be set by then; later calls reuse it.
		if(searchView == null){
		searchView = LayoutInflater.from(this).inflate(R.layout.layout_search_view, mToolbar, false);
		mToolbar.addView(searchView);
		
		}
		// initActionBar points edtSearch back at the header field, so it is swapped again here.
		edtSearch = (EditText) searchView.findViewById(R.id.tf_search_view);
		// On later calls the watcher added earlier is still attached when the text is cleared
		// here.
		edtSearch.setText("");
		// Avoid registering the same watcher more than once
		edtSearch.removeTextChangedListener(textWatcher);
		edtSearch.addTextChangedListener(textWatcher);
		edtSearch.setOnEditorActionListener(this);
		searchView.setVisibility(visibility);
	}
	public void setActionBarShareBtnVisibility(int visibility){
		btnShare.setVisibility(visibility);
	}
	public void setActionBarRefreshVisibility(int visibility){
		btnRefresh.setVisibility(visibility);
	}
	
	/**
	 * Only onTextChanged posts: each change becomes a new MTextChangedEvent carrying the edited
	 * range and the whole current text as a String.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			MTextChangedEvent mTextChangedEvent = new MTextChangedEvent();
			mTextChangedEvent.start = start;
			mTextChangedEvent.before = before;
			mTextChangedEvent.count = count;
			mTextChangedEvent.text = "" + s;
			EventBus.getDefault().post(mTextChangedEvent);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};



	/**
	 * Hides the soft keyboard through the focused view's window token; with nothing focused there
	 * is no token, so it does nothing.
	 */
	public void hidKeyboard() {

		View view = this.getCurrentFocus();
		// Check if no view has focus:
		if (view != null) {
		    InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE); 
		    inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}
	 /**
	  * Only the search action is handled: it posts the field's text in an MSearchEvent, hides the
	  * keyboard and returns true so the editor skips its default handling; any other action
	  * returns false.
	  */
	 @Override  
	    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
	        // If triggered by an enter key, this is the event; otherwise, this is null.  
	        if (actionId == EditorInfo.IME_ACTION_SEARCH) {  
	        	MSearchEvent mSearchEvent = new MSearchEvent();
	        	mSearchEvent.searchText =	 v.getText().toString();
	        	EventBus.getDefault().post(mSearchEvent);
	        	hidKeyboard();
	        	return true;
	        } 
	        return false;  
	    }   
	
}
