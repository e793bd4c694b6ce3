/*
 * Turns Spring application-context lifecycle events into four subclass callbacks. A refresh calls
 * onStart, passing whether the code runs inside an application server, and a close calls onStop. A
 * start or stop clears or sets a shared paused flag and then calls resume or pause. Each event is
 * logged at info level, and any other context event is logged as ignored.
 */
package com.torneno.common.spring;

import com.torneno.common.StartupContextListener;
import com.google.common.annotations.VisibleForTesting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ApplicationContextEvent;
import org.springframework.context.event.ContextClosedEvent;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.ContextStartedEvent;
import org.springframework.context.event.ContextStoppedEvent;

/**
 * Convenience class for handling in containers and when running within a
 * standalone environment wherein the {@link ContextRefreshedEvent} and
 * {@link ContextClosedEvent} should be generated.
 */
public abstract class AbstractSpringContextListener implements ApplicationListener<ApplicationContextEvent> {

    protected abstract void onStart(ContextRefreshedEvent event, boolean runningInContainer);
    protected abstract void onStop(ContextClosedEvent event);

    /**
     * Looks the logger up by the runtime class, so messages appear under the concrete subclass's
     * name.
     */
    protected Logger getLog() {
        return LoggerFactory.getLogger(this.getClass());
    }

    /**
     * Volatile so that threads other than the one delivering events see the latest value through
     * isPaused.
     */
    private volatile boolean paused = false;

    protected void pause(ContextStoppedEvent event) {}

    protected void resume(ContextStartedEvent event) {}

    protected final boolean isPaused() {
        return paused;
    }

    /**
     * Final so subclasses cannot skip the logging and paused bookkeeping. The flag is updated
     * before resume or pause runs, so those hooks already see the new state.
     */
    @Override
    public final void onApplicationEvent(ApplicationContextEvent event) {
        if (event instanceof ContextRefreshedEvent) {
            logApplicationContextEvent("Received", event);
            this.onStart((ContextRefreshedEvent) event, isRunningInAppServer());
        } else if (event instanceof ContextClosedEvent) {
            logApplicationContextEvent("Received", event);
            this.onStop((ContextClosedEvent) event);
        } else if (event instanceof ContextStartedEvent) {
            logApplicationContextEvent("Received", event);
            this.paused = false;
            this.resume((ContextStartedEvent) event);
        } else if (event instanceof ContextStoppedEvent) {
            logApplicationContextEvent("Received", event);
            this.paused = true;
            this.pause((ContextStoppedEvent) event);
        } else {
            logApplicationContextEvent("Ignoring", event);
        }
    }

    /**
     * Overridable so tests can replace the static container check with a fixed answer.
     */
    @VisibleForTesting
    protected boolean isRunningInAppServer() {
        return StartupContextListener.isWithinApplicationServer();
    }

    private void logApplicationContextEvent(String msg, ApplicationContextEvent event) {
        getLog().info("{} {}: {}", msg, getEventClassLogString(event), event);
    }

    private static String getEventClassLogString(ApplicationContextEvent event) {
        return event == null ? "null" : event.getClass().getSimpleName();
    }
}
