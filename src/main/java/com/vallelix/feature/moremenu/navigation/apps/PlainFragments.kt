/*
 * Bare fragment subclass: no members, so it has no view.
 */
package com.vallelix.feature.moremenu.navigation.apps

import androidx.fragment.app.Fragment

class ExternalAppRouterFragment : Fragment()
