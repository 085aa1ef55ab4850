/*
 * Holds an inflated footer view and maps a State value onto which of its text, progress bar and
 * explanation block are shown. Callers show getView() and switch states with setState, either at
 * once or after a delay through the view's message queue. Setting the current state again does
 * nothing.
 */
package com.brilevik.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norleren.app.R;

public class LoadingFooter {
	
	 protected View mLoadingFooter;
	 protected State mState = State.Idle;
	 private long mAnimationDuration;
	 TextView mLoadingText;
	 ProgressBar mProgress;
	
	 public static enum State {
	        Idle,
	        TheEnd,
	        Loading,
	        Cancle
	    }

	    public LoadingFooter(Context context) {
	        mLoadingFooter = LayoutInflater.from(context).inflate(
	                R.layout.ahedy_loading_footer, null);
	        // Setting a listener, even an empty one, makes the footer clickable, so it consumes
	        // taps on itself.
	        mLoadingFooter.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {

	            }
	        });
	        mLoadingText = (TextView) mLoadingFooter.findViewById(R.id.ahedy_loading_footer_tv);
	        mProgress = (ProgressBar) mLoadingFooter.findViewById(R.id.ahedy_loading_footer_pgb);
	        mAnimationDuration = context.getResources().getInteger(
	                android.R.integer.config_shortAnimTime);
	        setState(State.Idle);
	    }        

	    public View getView() {
	        return mLoadingFooter;
	    }

	    public State getState() {
	        return mState;
	    }


	    /**
	     * The state is compared when the Runnable runs, not when it is posted, so this delayed
	     * call can override a later immediate setState; delay is in milliseconds.
	     */
	    public void setState(final State state,long delay) {
	        mLoadingFooter.postDelayed(new Runnable() {
	            @Override
	            public void run() {
	                setState(state);
	            }
	        }, delay);
	    }
	    
	    /**
	     * status must not be null, since null passes the equality check and the switch on it
	     * throws NullPointerException.
	     */
	    public void setState(final State status) {
	        if (mState == status) {
	            return;
	        }
	        mState = status;
	        
	        // Every change first makes the footer visible.
	        mLoadingFooter.setVisibility(View.VISIBLE);
	        
	        switch(status)
	        {
	        // Cancle swaps the text and spinner for the tv_explain block and removes the padding;
	        // no other case resets that block's visibility or the padding, so both stay after
	        // leaving Cancle.
	        case Cancle:
	        	mLoadingText.setText(R.string.aheady_view_end);
	        	
	        	mLoadingText.setVisibility(View.GONE);
	        	mProgress.setVisibility(View.GONE);
	        	LinearLayout all=(LinearLayout) mLoadingFooter.findViewById(R.id.tv_explain);
	        	all.setVisibility(View.VISIBLE);
	        	mLoadingFooter.setPadding(0, 0, 0, 0);
	        	break;
	        case Loading:
	        	mLoadingText.setText(R.string.aheady_view_loading);
	        	mLoadingText.setVisibility(View.VISIBLE);
	        	mProgress.setVisibility(View.VISIBLE);
	            break;
	        // TheEnd sets the end text but hides it along with the spinner.
	        case TheEnd:
	        	mLoadingText.setText(R.string.aheady_view_end);
	        	mLoadingText.setVisibility(View.GONE);
	        	mProgress.setVisibility(View.GONE);
	        	break;
	        // Idle shows the same text and spinner as Loading.
	        case Idle:
	        	mLoadingText.setText(R.string.aheady_view_loading);
	        	mLoadingText.setVisibility(View.VISIBLE);
	        	mProgress.setVisibility(View.VISIBLE);
	            break;
	        default:
	        	mLoadingFooter.setVisibility(View.GONE);
	        	break;
	        }
	        
	        
	    }
	    
	}
