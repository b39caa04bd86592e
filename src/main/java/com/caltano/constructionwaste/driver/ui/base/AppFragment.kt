/*
 * Base fragment that keeps a subclass-made view binding while the view exists. onCreateView asks
 * createViewBinding for it and returns its root, and onDestroyView clears it. Each lifecycle
 * override places the super call between matching ActivityInfo start and end calls, passing the
 * activity and the fragment. goBack passes the back press to the host activity.
 */
package com.caltano.constructionwaste.driver.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.rennoria.sdk.agent.engine.external.ActivityInfo

abstract class AppFragment<T : ViewBinding> : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    var viewBinding: T? = null

    abstract fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): T?

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The start call comes before the binding is made, and the end call comes once its root is
        // in hand.
        ActivityInfo.startTraceFragment(this.javaClass.name)
        viewBinding = createViewBinding(inflater, container, savedInstanceState)
        // If createViewBinding returns null, this throws and the end call never runs, so
        // subclasses must return a binding.
        return viewBinding!!.root.also {
            ActivityInfo.endTraceFragment(this.javaClass.name)
        }
    }

    override fun onDestroyView() {
        // The binding is dropped after the super call, so the view it holds is not kept past its
        // destruction.
        super.onDestroyView()
        if (viewBinding != null) {
            viewBinding = null
        }
    }

    /**
     * requireActivity throws when the fragment is not attached, so call this only while it is
     * attached.
     */
    fun goBack() {
        requireActivity().apply {
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // activity is passed as it stands and may be null this early.
        ActivityInfo.startCreateFragment(activity, this)
        super.onCreate(savedInstanceState)
        ActivityInfo.endCreateFragment(activity, this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        ActivityInfo.startOnHiddenChanged(activity, this, hidden)
        super.onHiddenChanged(hidden)
        ActivityInfo.endOnHiddenChanged(activity, this, hidden)
    }

    override fun onPause() {
        ActivityInfo.startOnPauseFragment(activity, this)
        super.onPause()
        ActivityInfo.endOnPauseFragment(activity, this)
    }

    override fun onResume() {
        ActivityInfo.startOnResumeFragment(activity, this)
        super.onResume()
        ActivityInfo.endOnResumeFragment(activity, this)
    }

    override fun onStart() {
        ActivityInfo.startOnStartFragment(activity, this)
        super.onStart()
        ActivityInfo.endOnStartFragment(activity, this)
    }

    /**
     * Uses the same start/end wrapping as the other lifecycle calls.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        ActivityInfo.startUserVisibleHint(activity, this, isVisibleToUser)
        super.setUserVisibleHint(isVisibleToUser)
        ActivityInfo.endUserVisibleHint(activity, this, isVisibleToUser)
    }

}
