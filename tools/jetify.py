#!/usr/bin/env python3
"""Point class files built against the old Android support library at AndroidX (what Gradle's
Jetifier does for AARs). SmartRefreshLayout's AARs on Maven Central (io.github.scwang90 2.0.x)
still reference android.support.*, which no AndroidX class path holds.

Usage: jetify.py DIR CLASS_PREFIX...   rewrites, in place, every DIR/CLASS_PREFIX*.class
(e.g. jetify.py target/classes com/scwang). Only CONSTANT_Utf8 entries of the constant pool change
(class names, descriptors, signatures, string constants in slash or dot form); everything after
the pool refers to it by index, so entries may change length. Running it twice changes nothing.
"""
import os
import struct
import sys

# support class (or package prefix) -> AndroidX / Material class; longest match first
MAPPING = [
    ("android/support/annotation/", "androidx/annotation/"),
    ("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"),
    ("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"),
    ("android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"),
    ("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"),
    ("android/support/v4/view/", "androidx/core/view/"),
    ("android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"),
    ("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"),
]
PAIRS = [(a.encode(), b.encode()) for a, b in MAPPING]
PAIRS += [(a.replace(b"/", b"."), b.replace(b"/", b".")) for a, b in PAIRS]

# constant pool entry sizes after the tag (Utf8 handled apart; Long/Double take two slots)
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def rewrite(text):
    for old, new in PAIRS:
        if old in text:
            text = text.replace(old, new)
    return text


def jetify(data):
    count = struct.unpack_from(">H", data, 8)[0]
    out = bytearray(data[:10])
    pos, index, changed = 10, 1, False
    while index < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack_from(">H", data, pos + 1)[0]
            text = data[pos + 3:pos + 3 + length]
            new = rewrite(text)
            changed |= new != text
            out += bytes([1]) + struct.pack(">H", len(new)) + new
            pos += 3 + length
            index += 1
        else:
            size = SIZES[tag]
            out += data[pos:pos + 1 + size]
            pos += 1 + size
            index += 2 if tag in (5, 6) else 1
    out += data[pos:]
    return bytes(out) if changed else None


def main():
    root, prefixes = sys.argv[1], sys.argv[2:]
    for prefix in prefixes:
        base = os.path.join(root, prefix)
        for dirpath, _, files in os.walk(base):
            for name in files:
                if name.endswith(".class"):
                    path = os.path.join(dirpath, name)
                    with open(path, "rb") as f:
                        data = f.read()
                    new = jetify(data)
                    if new is not None:
                        with open(path, "wb") as f:
                            f.write(new)


if __name__ == "__main__":
    main()
