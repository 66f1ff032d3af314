/*
 * Declares two empty fragments; neither overrides anything or builds a view.
 */
package com.vallelix.feature.user.list

import androidx.fragment.app.Fragment

class TabbedUserListFragment : Fragment()
class UserListFragment : Fragment()
