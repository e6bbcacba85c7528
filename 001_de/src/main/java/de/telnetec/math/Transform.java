package de.telnetec.math;

public class Transform {
}
