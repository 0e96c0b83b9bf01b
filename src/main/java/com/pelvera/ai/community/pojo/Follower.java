package com.pelvera.ai.community.pojo;

/**
 * A user who follows the signed-in user: the same person record as Following, where
 * getFollowing tells whether the signed-in user follows this follower back.
 */
public class Follower extends Following {
}
