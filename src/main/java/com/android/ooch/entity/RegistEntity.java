package com.android.ooch.entity;

/** The answer to a registration: the same fields as a sign-in's answer. */
public class RegistEntity extends User {
}
