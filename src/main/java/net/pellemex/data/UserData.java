/*
 * Names the stored user settings, such as the credentials, token and purchase flags.
 */
package net.pellemex.data;

public enum UserData {
    Raced,
    UserId,
    Username,
    Password,
    Name,
    Token,
    School,
    isVerified,
    isPurchased,
    ShowInstruction,
}
