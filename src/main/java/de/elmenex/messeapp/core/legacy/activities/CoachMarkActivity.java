package de.elmenex.messeapp.core.legacy.activities;

/**
 * The activity over the Hilt base CoachMarkBaseActivity, which injects it through
 * CoachMarkActivityInjector. Nothing in the tree starts it or names a member of its own, so it adds
 * nothing to BaseActivity but the answer that it has no navigation drawer.
 */
public class CoachMarkActivity extends CoachMarkBaseActivity
{
	@Override
	public boolean usesDrawer()
	{
		return false;
	}
}
