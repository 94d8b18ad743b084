/*
 * Shows a redemption link in a WebView with JavaScript on, with a progress dialog until the page
 * finishes and a toast plus an alert dialog on load errors. It is created through newInstance,
 * which puts the link into the arguments that onCreateView reads. While shown it enables the
 * action bar's up arrow and locks the navigation drawer closed, which needs a
 * BaseNavigationActivity host and FragmentDrawer's static drawer layout to be set.
 */
package com.draravan.app.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.draravan.app.R;
import com.draravan.app.activities.BaseNavigationActivity;

@SuppressLint("SetJavaScriptEnabled")
public class RedemptionLinkFragment extends Fragment {
	private View redemption_link_view;
	private WebView webview;
	private ProgressDialog progressBar;
	private String redemption_link = "";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		redemption_link_view = inflater.inflate(R.layout.redemption_link,
				container, false);
		// getArguments() must be non-null here, so create the fragment with newInstance.
		redemption_link  = getArguments().getString("redemption_link");

		initializedControls();
		setData();
		setHasOptionsMenu(true);
		return redemption_link_view;
	}

	private void setData() {

		webview.getSettings().setJavaScriptEnabled(true);

		webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		final AlertDialog alertDialog;

		alertDialog = new AlertDialog.Builder(getActivity()).create();

		// Shown before the load starts and dismissed in onPageFinished; it is only dismissed while
		// showing, so later page finishes do nothing.
		progressBar = ProgressDialog.show(getActivity(), "WebView", "Loading...");

		webview.setWebViewClient(new WebViewClient() {
			// Each followed link loads in this same WebView instead of leaving for another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);

				return true;
			}
			public void onPageFinished(WebView view, String url) {
				if (progressBar.isShowing()) {
					progressBar.dismiss();
				}
			}

			// Each load error shows both a toast and the reused alert dialog with the error
			// description, unless the fragment has already left its activity.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (getActivity() == null) {
					return;
				}
				Toast.makeText(getActivity(), "Oh no! " + description,
						Toast.LENGTH_SHORT).show();
				alertDialog.setTitle("Error");
				alertDialog.setMessage(description);
				alertDialog.setButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.cancel();
					}
				});
				alertDialog.show();
			}
		});

		webview.loadUrl(redemption_link);
	}

	private void initializedControls() {

		webview = (WebView) redemption_link_view
				.findViewById(R.id.webview_redemption_link);

		// The cast needs a BaseNavigationActivity host; the drawer is locked closed so it cannot
		// be opened over this page.
		ActionBar actionBar = ((BaseNavigationActivity) getActivity()).getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		FragmentDrawer.mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

	}


	public static RedemptionLinkFragment newInstance(String redemption_link){
		RedemptionLinkFragment redemption_link_fragment = new RedemptionLinkFragment();
		Bundle args_user = new Bundle();
		// Stored with putSerializable and read with getString, which works because the value
		// stored is a String.
		args_user.putSerializable("redemption_link", redemption_link);
		redemption_link_fragment.setArguments(args_user);

		return redemption_link_fragment;
	}
}
