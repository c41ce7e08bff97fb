package app.alarm;

/**
 * Adds no members of its own to AlarmDetailFragment.
 */
public class EmptyListFragment extends AlarmDetailFragment {
}
