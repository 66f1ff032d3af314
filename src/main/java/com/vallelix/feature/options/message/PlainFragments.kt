/*
 * Empty fragment class that inherits all of Fragment's defaults.
 */
package com.vallelix.feature.options.message

import androidx.fragment.app.Fragment

class MessageOptionsFragment : Fragment()
