/*
 * Holds site-level values: an integer inviteCode and a login_welcome text.
 */
package com.dravalia.farmer.preference;

import net.duohuo.core.util.Preference;

public class SitePreference extends Preference {
    public int inviteCode;
    public String login_welcome;
}
