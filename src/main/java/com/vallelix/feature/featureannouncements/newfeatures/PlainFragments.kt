/*
 * A bare Fragment subclass that adds no members or behaviour.
 */
package com.vallelix.feature.featureannouncements.newfeatures

import androidx.fragment.app.Fragment

class NewFeaturesFragment : Fragment()
