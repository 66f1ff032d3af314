/*
 * Checks under Robolectric that MainActivity, started with a signed-in session, opens on the tasks
 * screen with counted tabs. It also checks that every fragment type FragmentModule declares can be
 * built and injected. Each test gets a fresh ApiServer from SignIn and stops it afterwards.
 */
package com.vallelix

import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.vallelix.dagger.modules.FragmentModule
import com.vallelix.stubs.ApiServer
import com.vallelix.stubs.SignIn
import com.vallelix.ui.activities.MainActivity
import com.vallelix.ui.fragments.tasks.TasksFragment
import nl.vallelix.jappie.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        server = SignIn.startSignedIn()
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun launchShowsTasksScreenWithBothTabs() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits for a count in parentheses in the first tab, which the checks below need.
        awaitUntil { activity.findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(0)?.text?.contains("(") == true }

        // The cast fails unless the first child of the primary navigation fragment is the
        // TasksFragment.
        val tasksFragment = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments[0]
        assertNotNull((tasksFragment as TasksFragment).viewModelsFactory)
        assertEquals("Tasks", activity.title)
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals("My tasks (6)", tabs.getTabAt(0)!!.text)
        assertEquals("Other tasks (3)", tabs.getTabAt(1)!!.text)
    }

    @Test
    fun everyFragmentOfTheFragmentModuleIsInjectable() {
        val injector = (RuntimeEnvironment.getApplication() as VallelixApplication).androidInjector()
        val fragments = FragmentModule::class.java.declaredMethods.map { it.returnType }
        // There is one fragment type per declared method's return type, so this count must change
        // whenever the module does.
        assertEquals(51, fragments.size)
        // Each type needs a no-argument constructor and a binding in the injector, or this throws.
        fragments.forEach { injector.inject(it.getDeclaredConstructor().newInstance() as Fragment) }
    }
}
