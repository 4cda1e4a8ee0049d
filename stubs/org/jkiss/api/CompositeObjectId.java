// Stand-in for the host platform's API: only what the flat-files plug-in calls.
package org.jkiss.api;

/**
 * An object id made of several parts, such as a provider id and a driver id.
 */
public record CompositeObjectId(String providerId, String objectId) {
}
