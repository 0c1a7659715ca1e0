/*
 * Boxed Long fields so that a count can be absent; getStatistics fills them.
 */
package com.wellaren.data.forum;

/** A forum's counts; a count the server does not give is null. */
public final class ForumStatistics {
	public Long totalThreads;
	public Long totalPosts;
	public Long totalMembers;
	public Long activeMembers;
	public Long totalOnline;
	public Long guestOnline;
}
