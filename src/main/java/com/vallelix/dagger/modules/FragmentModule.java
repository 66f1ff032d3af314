/*
 * Registers, for dagger-android, an injector for each fragment type that receives dependencies
 * from the Dagger graph. The annotation processor turns each abstract method into a subcomponent
 * and a factory binding keyed by the returned fragment class. At runtime a fragment's injection
 * request looks up its own class in that map and fills its fields from the parent component's
 * bindings. The module has no effect until a component includes it.
 */
package com.vallelix.dagger.modules;

import com.vallelix.feature.alerts.AlertsFragment;
import com.vallelix.feature.birthdays.BirthdaysFragment;
import com.vallelix.feature.event.list.EventListFragment;
import com.vallelix.feature.featureannouncements.newfeatures.NewFeaturesFragment;
import com.vallelix.feature.file.list.FilesListFragment;
import com.vallelix.feature.file.list.NetworkFilesListFragment;
import com.vallelix.feature.journeys.detail.JourneyStepsFragment;
import com.vallelix.feature.journeys.detail.page.JourneyPageFragment;
import com.vallelix.feature.journeys.list.JourneyListFragment;
import com.vallelix.feature.journeys.overview.JourneyOverviewFragment;
import com.vallelix.feature.journeys.page.JourneyPagerFragment;
import com.vallelix.feature.legaldocuments.PrivacyStatementDialogFragment;
import com.vallelix.feature.legaldocuments.TosDialogFragment;
import com.vallelix.feature.moremenu.MoreMenuFragment;
import com.vallelix.feature.moremenu.navigation.apps.ExternalAppRouterFragment;
import com.vallelix.feature.moremenu.navigation.links.WebViewFragment;
import com.vallelix.feature.news.list.NewsListFragment;
import com.vallelix.feature.options.group.GroupOptionsFragment;
import com.vallelix.feature.options.message.MessageOptionsFragment;
import com.vallelix.feature.people.filterslist.SelectGroupsFragment;
import com.vallelix.feature.people.peoplelist.PeopleListFragment;
import com.vallelix.feature.search.global.drilldown.GlobalSearchDrilldownFragment;
import com.vallelix.feature.search.global.results.GlobalSearchResultsFragment;
import com.vallelix.feature.settings.SettingsAboutFragment;
import com.vallelix.feature.settings.SettingsFragment;
import com.vallelix.feature.settings.SettingsLegalFragment;
import com.vallelix.feature.settings.dnd.DndSettingsFragment;
import com.vallelix.feature.settings.eventreminders.defaulteventreminder.DefaultEventReminderSettingsFragment;
import com.vallelix.feature.settings.eventreminders.eventreminder.EventReminderSettingsDialogFragment;
import com.vallelix.feature.settings.notification.NotificationSettingsFragment;
import com.vallelix.feature.settings.notification.group.GroupNotificationSettingsFragment;
import com.vallelix.feature.settings.profile.ProfileContactInfoFragment;
import com.vallelix.feature.settings.profile.ProfileInfoFragment;
import com.vallelix.feature.tasks.duedate.TaskDueDateFilterListFragment;
import com.vallelix.feature.tasks.sorting.TaskSortFilterOptionsFragment;
import com.vallelix.feature.user.list.TabbedUserListFragment;
import com.vallelix.feature.user.list.UserListFragment;
import com.vallelix.ui.activities.custompage.CustomPageFragment;
import com.vallelix.ui.fragments.CommentsListFragment;
import com.vallelix.ui.fragments.ComposeCommentFragment;
import com.vallelix.ui.fragments.DebugFragment;
import com.vallelix.ui.fragments.FeaturedFragment;
import com.vallelix.ui.fragments.GroupsListFragment;
import com.vallelix.ui.fragments.MessageRecipientsListFragment;
import com.vallelix.ui.fragments.ReactNativeFragment;
import com.vallelix.ui.fragments.TabbedGroupListFragment;
import com.vallelix.ui.fragments.TimelineFragment;
import com.vallelix.ui.fragments.tasks.CreateTaskFragment;
import com.vallelix.ui.fragments.tasks.TaskDetailFragment;
import com.vallelix.ui.fragments.tasks.TasksFragment;
import com.vallelix.ui.fragments.tasks.TasksListFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/**
 * Abstract because Dagger never instantiates it; the methods are only declarations that the
 * annotation processor reads, and none of them runs at runtime.
 */
@Module
public abstract class FragmentModule {

    /**
     * Dagger keys each generated binding by the return type only, so method names may differ in
     * style, as they do below, but listing the same fragment class twice is a duplicate-key error
     * at build time.
     */
    @ContributesAndroidInjector
    abstract WebViewFragment contributeWebViewFragment();

    @ContributesAndroidInjector
    abstract ExternalAppRouterFragment contributeExternalAppRouterFragment();

    /**
     * No modules argument is given, so each generated subcomponent adds no bindings of its own,
     * and a fragment's injected fields can only be met from the parent component's graph.
     */
    @ContributesAndroidInjector
    abstract NewsListFragment contributeNewsListFragmentInjector();

    @ContributesAndroidInjector
    abstract TimelineFragment contributeTimelineFragmentNewInjector();

    /**
     * No scope annotation is placed on these methods, so every inject call builds a fresh
     * subcomponent, and unscoped bindings give each fragment instance its own objects.
     */
    @ContributesAndroidInjector
    abstract GroupsListFragment contributeGroupsListFragmentInjector();

    /**
     * The lookup uses the fragment's exact runtime class, so a subclass is not covered by an entry
     * for its parent; each concrete class that is injected needs its own method.
     */
    @ContributesAndroidInjector
    abstract NetworkFilesListFragment contributeNetworkFilesListFragment();

    @ContributesAndroidInjector
    abstract FilesListFragment contributeFilesListFragment();

    /**
     * Listing a class here does not inject it by itself; the fragment must still request
     * injection, by an inject call or through a base class that makes one, and that request fails
     * at runtime if its class has no entry.
     */
    @ContributesAndroidInjector
    abstract TabbedGroupListFragment contributeTabbedGroupListFragmentInjector();

    @ContributesAndroidInjector
    abstract ProfileInfoFragment contributeProfileInfoFragmentInjector();

    @ContributesAndroidInjector
    abstract UserListFragment contributeUserListFragmentInjector();

    @ContributesAndroidInjector
    abstract EventListFragment contributeEventListFragmentInjector();

    @ContributesAndroidInjector
    abstract SettingsFragment contributeSettingsFragmentInjector();

    @ContributesAndroidInjector
    abstract BirthdaysFragment contributeBirthdaysFragment();

    @ContributesAndroidInjector
    abstract ComposeCommentFragment contributeComposeCommentFragment();

    @ContributesAndroidInjector
    abstract CommentsListFragment contributeCommentsListFragment();

    @ContributesAndroidInjector
    abstract MessageRecipientsListFragment contributeMessageRecipientsListFragment();

    @ContributesAndroidInjector
    abstract CustomPageFragment contributeCustomPageFragment();

    @ContributesAndroidInjector
    abstract GroupOptionsFragment contributeGroupOptionsFragment();

    @ContributesAndroidInjector
    abstract MessageOptionsFragment contributeMessageOptionsFragment();

    @ContributesAndroidInjector
    abstract ProfileContactInfoFragment contributeProfileContactInfoFragmentInjector();

    @ContributesAndroidInjector
    abstract SelectGroupsFragment contributeSelectGroupsFragment();

    @ContributesAndroidInjector
    abstract NewFeaturesFragment contributeNewFeaturesFragment();

    @ContributesAndroidInjector
    abstract AlertsFragment contributeAlertsFragmentInjector();

    @ContributesAndroidInjector
    abstract TabbedUserListFragment contributeTabbedUserListFragmentInjector();

    @ContributesAndroidInjector
    abstract PeopleListFragment contributePeopleListFragment();

    @ContributesAndroidInjector
    abstract ReactNativeFragment contributeReactNativeFragmentInjector();

    @ContributesAndroidInjector
    abstract FeaturedFragment contributeFeaturedFragmentInjector();

    @ContributesAndroidInjector
    abstract GlobalSearchResultsFragment contributeGlobalSearchResultsFragment();

    @ContributesAndroidInjector
    abstract GlobalSearchDrilldownFragment contributeGlobalSearchDrillDownFragment();

    @ContributesAndroidInjector
    abstract MoreMenuFragment contributeMoreMenuFragment();

    @ContributesAndroidInjector
    abstract SettingsAboutFragment contributeSettingsAboutFragmentInjector();

    @ContributesAndroidInjector
    abstract NotificationSettingsFragment contributeNotificationSettingsFragment();

    @ContributesAndroidInjector
    abstract GroupNotificationSettingsFragment contributeGroupNotificationSettingsFragment();

    @ContributesAndroidInjector
    abstract DndSettingsFragment contributeDndSettingsFragmentInjector();

    @ContributesAndroidInjector
    abstract SettingsLegalFragment contributeSettingsLegalFragment();

    /**
     * dagger-android injects fields and methods into a fragment instance that already exists; it
     * does not create the fragment, so these entries place no demands on fragment constructors.
     */
    @ContributesAndroidInjector
    abstract TosDialogFragment contributeTosDialogFragmentInjector();

    @ContributesAndroidInjector
    abstract PrivacyStatementDialogFragment contributePrivacyStatementDialogFragmentInjector();

    @ContributesAndroidInjector
    abstract TasksListFragment contributeTasksListFragment();

    @ContributesAndroidInjector
    abstract TasksFragment contributeTasksFragment();

    @ContributesAndroidInjector
    abstract TaskSortFilterOptionsFragment contributeTaskSortFilterOptionsFragment();

    @ContributesAndroidInjector
    abstract TaskDetailFragment contributeTaskDetailFragment();

    @ContributesAndroidInjector
    abstract CreateTaskFragment contributeCreateTaskFragment();

    @ContributesAndroidInjector
    abstract DebugFragment contributeDebugFragment();

    /**
     * To register another fragment, add one more method of this form; nothing else in the module
     * needs to change.
     */
    @ContributesAndroidInjector
    abstract TaskDueDateFilterListFragment contributeTaskDueDateFilterFragment();

    @ContributesAndroidInjector
    abstract EventReminderSettingsDialogFragment contributeEventReminderDialogFragment();

    @ContributesAndroidInjector
    abstract DefaultEventReminderSettingsFragment contributeDefaultEventReminderSettingsFragment();

    @ContributesAndroidInjector
    abstract JourneyListFragment contributeJourneyListFragment();

    @ContributesAndroidInjector
    abstract JourneyOverviewFragment contributeJourneyOverviewFragment();

    @ContributesAndroidInjector
    abstract JourneyPageFragment contributeJourneyPageFragment();

    @ContributesAndroidInjector
    abstract JourneyPagerFragment contributeJourneyPagerFragment();

    /**
     * Method order carries no meaning, because the generated factories are collected into a map
     * keyed by class.
     */
    @ContributesAndroidInjector
    abstract JourneyStepsFragment contributeJourneyStepsFragment();

}
