/*
 * Edits a view's width, height and margins through its existing layout params, typed to match the
 * parent layout. A constructor or one of the Init methods records the view and casts its params.
 * The onSet methods then change every recorded params object, and onResult hands them back to the
 * view through setLayoutParams, so the calls go init, then set, then onResult.
 */
package com.welsatro.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

public class ViewConfig {
	View view = null;
	ViewGroup viewGroup = null;
	TableLayout tableLayout = null;
	RelativeLayout relativeLayout = null;
	FrameLayout frameLayout = null;
	LinearLayout linearLayout = null;
	ViewGroup.LayoutParams par = null;
	TableLayout.LayoutParams tpar = null;
	RelativeLayout.LayoutParams rpar = null;
	FrameLayout.LayoutParams fpar = null;
	LinearLayout.LayoutParams lpar = null;

	public ViewConfig() {
	}

	public ViewConfig(View view, ViewGroup viewGroup) {
		this.view = view;
		this.viewGroup = viewGroup;
		par = view.getLayoutParams();
	}

	/**
	 * The cast throws ClassCastException if the view's params are not of this layout's type. The
	 * other typed fields keep whatever earlier calls set.
	 */
	public void TableLayoutInit(View view, ViewGroup tableLayout) {
		this.view = view;
		this.tableLayout = (TableLayout) tableLayout;
		tpar = (TableLayout.LayoutParams) view.getLayoutParams();
	}

	public void RelativeLayoutInit(View view, ViewGroup relativeLayout) {
		this.view = view;
		this.relativeLayout = (RelativeLayout) relativeLayout;
		rpar = (RelativeLayout.LayoutParams) view.getLayoutParams();
	}

	public void LinearLayoutInit(View view, ViewGroup linearLayout) {
		this.view = view;
		this.linearLayout = (LinearLayout) linearLayout;
		lpar = (LinearLayout.LayoutParams) view.getLayoutParams();
	}

	public void FrameLayoutInit(View view, ViewGroup frameLayout) {
		this.view = view;
		this.frameLayout = (FrameLayout) frameLayout;
		fpar = (FrameLayout.LayoutParams) view.getLayoutParams();
	}

	public void onSetHeight(int height) {
		if (fpar != null)
			fpar.height = height;
		if (tpar != null)
			tpar.height = height;
		if (rpar != null)
			rpar.height = height;
		if (lpar != null)
			lpar.height = height;
		if(par != null)
			par.height = height;

	}

	public void onSetWidth(int width) {
		if (fpar != null)
			fpar.width = width;
		if (tpar != null)
			tpar.width = width;
		if (rpar != null)
			rpar.width = width;
		if (lpar != null)
			lpar.width = width;
		if(par != null)
			par.width = width;

	}

	/**
	 * par is skipped here because plain ViewGroup.LayoutParams has no margins.
	 */
	public void onSetMargins(int left, int top, int right, int bottom) {
		if (fpar != null)
			fpar.setMargins(left, top, right, bottom);
		if (tpar != null)
			tpar.setMargins(left, top, right, bottom);
		if (rpar != null)
			rpar.setMargins(left, top, right, bottom);
		if (lpar != null)
			lpar.setMargins(left, top, right, bottom);

	}

	/**
	 * Each non-null params is set in turn. If several are recorded, the view keeps the last one in
	 * the order fpar, tpar, rpar, lpar, par.
	 */
	public void onResult() {
		if (fpar != null)
			view.setLayoutParams(fpar);
		if (tpar != null)
			view.setLayoutParams(tpar);
		if (rpar != null)
			view.setLayoutParams(rpar);
		if (lpar != null)
			view.setLayoutParams(lpar);
		if(par != null)
			view.setLayoutParams(par);

	}
}
