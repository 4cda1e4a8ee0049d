// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.code;

public @interface NotNull {
}
