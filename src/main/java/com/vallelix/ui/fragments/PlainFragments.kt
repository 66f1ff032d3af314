/*
 * Declares nine fragments that add nothing to Fragment: none has a view, arguments or behavior of
 * its own.
 */
package com.vallelix.ui.fragments

import androidx.fragment.app.Fragment

class CommentsListFragment : Fragment()
class ComposeCommentFragment : Fragment()
class DebugFragment : Fragment()
class FeaturedFragment : Fragment()
class GroupsListFragment : Fragment()
class MessageRecipientsListFragment : Fragment()
class ReactNativeFragment : Fragment()
class TabbedGroupListFragment : Fragment()
class TimelineFragment : Fragment()
