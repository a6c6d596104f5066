/*
 * Tests the crash handler end to end. A local GreenMail SMTP server, reached through the mail.smtp
 * properties that GMailSender reads, receives the mail in place of Gmail. Launching the activity
 * installs the handler, and a security manager turns System.exit into an exception so the exit
 * status can be checked. The After method undoes every global change because these outlive the
 * test.
 */
package com.jalratra.fmsgpstracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("removal")
public class FmslUncaughtExceptionHandlerTest {

    /** Thrown in place of System.exit, which would end the test JVM. */
    private static class ExitCaught extends SecurityException {
        /**
         * The code passed to System.exit, read back by the assertion.
         */
        final int status;

        ExitCaught(int status) {
            this.status = status;
        }
    }

    /**
     * Captured when the test instance is built, before the activity replaces it, so restore can
     * put the JVM-wide default back.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * dynamicPort picks a free port, so the real port is read only after the server starts.
     */
    private final GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());

    @After
    public void restore() {
        // Removed first so the remaining cleanup, and later tests, no longer run under the
        // exit-blocking manager.
        System.setSecurityManager(null);
        Thread.setDefaultUncaughtExceptionHandler(previous);
        System.clearProperty("mail.smtp.host");
        System.clearProperty("mail.smtp.port");
        smtp.stop();
    }

    @Test
    public void crashMailsTheTraceToBothDevelopersThenExitsWithOne() throws Exception {
        // Registers a login and mailbox on the server before it starts accepting connections.
        smtp.setUser("debug-account@mail.example", "YOUR_PASSWORD");
        smtp.start();
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
        // Creating MainActivity is what installs FmslUncaughtExceptionHandler as the default
        // handler.
        Robolectric.buildActivity(MainActivity.class).setup();
        // checkPermission is left empty so every other operation stays allowed; only checkExit is
        // intercepted.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCaught(status);
            }
        });

        try {
            // The handler is called directly on this thread, so its work runs synchronously. The
            // mail checks below need the messages to be sent before exit is requested.
            Thread.getDefaultUncaughtExceptionHandler()
                    .uncaughtException(Thread.currentThread(), new IllegalStateException("gps lost"));
            // Reached only if the handler returns without calling System.exit.
            fail("the handler did not exit");
        } catch (ExitCaught exit) {
            assertEquals(1, exit.status);
        }

        // Each of the two addresses must get exactly one message with the fixed subject, and the
        // body must contain the exception's toString, here "java.lang.IllegalStateException: gps
        // lost".
        for (String developer : new String[] {"developer1@company.example", "developer2@company.example"}) {
            MimeMessage[] received = smtp.findReceivedMessages(
                    user -> user.getEmail().equals(developer), message -> true).toArray(MimeMessage[]::new);
            assertEquals(1, received.length);
            assertEquals("FMS Locator for Android - Unhandled Exception", received[0].getSubject());
            assertTrue(GreenMailUtil.getBody(received[0]).contains("java.lang.IllegalStateException: gps lost"));
        }
    }
}
