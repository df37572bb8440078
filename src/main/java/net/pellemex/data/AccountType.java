/*
 * Lists the account categories the app distinguishes.
 */
package net.pellemex.data;

public enum AccountType {
    Nursery,
    Primary,
    High,
    Mhw,
    Secondary,
    Exam,
}
