package com.torneno.process.emailpoller;

/**
 * Decides whether this node activates the email poller. Its logger category is shared by the other
 * "only one node acts per period" predicates (news metrics).
 */
public class MailActivationPredicate {
}
