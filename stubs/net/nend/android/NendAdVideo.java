// Stand-in for the nend SDK: present only so the SDK can be detected by class name.
package net.nend.android;

public class NendAdVideo {
}
