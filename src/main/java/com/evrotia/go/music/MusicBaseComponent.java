/*
 * Declares an empty subclass of a with no members of its own.
 */
package com.evrotia.go.music;

import com.go.a.a.a;

public class MusicBaseComponent extends a{
}
