package com.calderel.video.task;

/**
 * Answers the task manager's queries.
 */
interface QueryAdapter {
}
