package com.taltevo.android.modual.activity.fragment;

import com.taltevo.rest.activity.ActivityMemberDTO;

/**
 * Activity detail page; only its member handler is part of this version.
 */
public class ActivityDetailFragment {

    /**
     * What an admin does with an enrolled member.
     */
    public interface ActivityMemberHandler {
        void confirm(ActivityMemberDTO dto);

        void reject(ActivityMemberDTO dto);
    }
}
