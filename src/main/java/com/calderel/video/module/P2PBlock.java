package com.calderel.video.module;

/**
 * The next block a p2p task must request.
 */
public class P2PBlock {
}
