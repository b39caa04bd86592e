/*
 * Returns the fragment it was built with each time it is invoked.
 */
package com.caltano.constructionwaste.driver.ui.mine

import androidx.fragment.app.Fragment

internal class ViewModelFragmentProvider(private val fragment: Fragment): () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }

}
