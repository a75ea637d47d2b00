#!/usr/bin/env python3
"""Pins aapt's resource ids to R.java's numbers.

Usage: public_ids.py R.java RES_DIR OUT_DIR
Writes OUT_DIR/values/public.xml with a <public> entry for each name of R.java that RES_DIR
defines, and OUT_DIR/values/ids.xml with an <item type="id"> for each @+id name of RES_DIR.
"""
import os, re, sys

r_java, res, out = sys.argv[1:4]

ids = {}
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.search(r"class (\w+) \{", line)
    if m:
        kind = m.group(1)
    m = re.search(r"int (\w+) = (-?\d+);", line)
    if m and kind != "R":
        ids[(kind, m.group(1))] = int(m.group(2))

defined = set()
for folder in os.listdir(res):
    kind = folder.split("-")[0]
    for name in os.listdir(os.path.join(res, folder)):
        path = os.path.join(res, folder, name)
        text = open(path, encoding="utf-8", errors="ignore").read() if name.endswith(".xml") else ""
        for m in re.finditer(r"@\+id/(\w+)", text):
            defined.add(("id", m.group(1)))
        if kind == "values":
            for m in re.finditer(r"<(string|color|dimen|style|array|string-array|integer-array|item|declare-styleable)\b[^>]*\bname=\"([\w.]+)\"(?:[^>]*\btype=\"(\w+)\")?", text):
                tag = m.group(3) or {"string-array": "array", "integer-array": "array"}.get(m.group(1), m.group(1))
                defined.add((tag, m.group(2).replace(".", "_")))
        else:
            defined.add((kind, name.split(".")[0]))

os.makedirs(os.path.join(out, "values"), exist_ok=True)
with open(os.path.join(out, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for (kind, name), num in sorted(ids.items()):
        if (kind, name) in defined:
            f.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, num & 0xffffffff))
    f.write("</resources>\n")
with open(os.path.join(out, "values", "ids.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for kind, name in sorted(defined):
        if kind == "id":
            f.write('    <item type="id" name="%s"/>\n' % name)
    f.write("</resources>\n")
