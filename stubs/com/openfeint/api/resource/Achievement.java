/*
 * Keeps unlocks in process memory and always answers onSuccess at once, never onFailure.
 */
package com.openfeint.api.resource;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the achievement service's SDK, which can't be had here: it keeps the ids unlocked
 * in this process and answers each unlock at once, changed only the first time.
 */
public class Achievement {

	public interface UnlockCB {
		void onSuccess(boolean changed);

		void onFailure(String errorMsg);
	}

	private static final Set<String> unlocked = new HashSet<String>();

	private final String id;

	public Achievement(String id) {
		this.id = id;
	}

	public void unlock(UnlockCB cb) {
		boolean changed;
		synchronized (unlocked) {
			changed = unlocked.add(id);
		}
		cb.onSuccess(changed);
	}
}
