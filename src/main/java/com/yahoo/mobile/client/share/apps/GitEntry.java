/*
 * A plain pair of mutable strings, one naming a repository and one carrying its build information.
 */
package com.yahoo.mobile.client.share.apps;

/**
 * One repository and its build information, as read from the GIT hashes JSON.
 */
public class GitEntry {
    public String repoName;
    public String information;
}
