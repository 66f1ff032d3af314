/*
 * Adapts a ViewPagerDelegate to FragmentPagerAdapter, so a pager gets its page count, each page's
 * fragment and each page's title from the delegate. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets
 * only the shown page's fragment reach the resumed state.
 */
package com.vallelix.ui.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pages whose count, fragments and titles come from the delegate. */
class ViewPagerAdapter(fragmentManager: FragmentManager, private val delegate: ViewPagerDelegate) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    interface ViewPagerDelegate {
        fun getCount(): Int
        fun createFragment(position: Int): Fragment
        fun getName(position: Int): String
    }

    override fun getCount() = delegate.getCount()

    /**
     * FragmentPagerAdapter calls this only when it holds no fragment for the position in the
     * manager, so createFragment must return a new instance.
     */
    override fun getItem(position: Int) = delegate.createFragment(position)

    override fun getPageTitle(position: Int): CharSequence = delegate.getName(position)
}
