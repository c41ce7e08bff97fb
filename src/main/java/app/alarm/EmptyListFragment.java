package app.alarm;

/**
 * Adds no members of its own to HomeNormalFragment.
 */
public class EmptyListFragment extends HomeNormalFragment {
}
