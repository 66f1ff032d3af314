/*
 * Declares two empty dialog fragments that override nothing from DialogFragment.
 */
package com.vallelix.feature.legaldocuments

import androidx.fragment.app.DialogFragment

class PrivacyStatementDialogFragment : DialogFragment()
class TosDialogFragment : DialogFragment()
