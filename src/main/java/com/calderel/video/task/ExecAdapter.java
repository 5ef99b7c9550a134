package com.calderel.video.task;

/**
 * Runs the task manager's operations.
 */
interface ExecAdapter {
}
