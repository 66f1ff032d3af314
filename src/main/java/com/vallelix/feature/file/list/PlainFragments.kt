/*
 * Declares two empty fragments; neither overrides anything, so neither builds a view.
 */
package com.vallelix.feature.file.list

import androidx.fragment.app.Fragment

class FilesListFragment : Fragment()
class NetworkFilesListFragment : Fragment()
