#!/usr/bin/env python3
"""Renumbers resource types in aapt's output: Debian's aapt (aapt 1) always makes attr type 0x01, while the
app's resource tables pin attr at 0x7f04 and anim at 0x7f01. aapt is run on a copy of public.xml with the two
type ids exchanged; this script then exchanges them back in the resource table, in every compiled XML file of
the package and in the generated R.java files.

usage: swaptypes.py PACKAGE.ap_ GEN_DIR [A B]   (default A=1 B=4)
"""
import os, re, struct, sys, zipfile, shutil, tempfile

A, B = (int(sys.argv[3]), int(sys.argv[4])) if len(sys.argv) > 4 else (1, 4)
PKG = 0x7f

def swap_id(v):
    if (v >> 24) == PKG:
        t = (v >> 16) & 0xff
        if t == A: return (v & 0xff00ffff) | (B << 16)
        if t == B: return (v & 0xff00ffff) | (A << 16)
    return v

REF_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference, dynamic attribute

def fix_value(buf, off):
    """Res_value at off: size(2) res0(1) dataType(1) data(4)"""
    dtype = buf[off + 3]
    if dtype in REF_TYPES:
        v, = struct.unpack_from('<I', buf, off + 4)
        struct.pack_into('<I', buf, off + 4, swap_id(v))

def fix_u32(buf, off):
    v, = struct.unpack_from('<I', buf, off)
    struct.pack_into('<I', buf, off, swap_id(v))

# ---------------------------------------------------------------- resources.arsc
def fix_table(data):
    buf = bytearray(data)
    t, hs, size = struct.unpack_from('<HHI', buf, 0)
    assert t == 0x0002
    off = hs
    while off < size:
        ct, chs, csize = struct.unpack_from('<HHI', buf, off)
        if ct == 0x0200:
            fix_package(buf, off, chs, csize)
        off += csize
    return bytes(buf)

def fix_package(buf, poff, phs, psize):
    pid, = struct.unpack_from('<I', buf, poff + 8)
    type_strings, = struct.unpack_from('<I', buf, poff + 8 + 4 + 256)
    # swap the names at index A-1 and B-1 of the type string pool (type id n is typeStrings[n-1])
    sp = poff + type_strings
    st, shs, ssize, count, scount, flags, sstart, stylestart = struct.unpack_from('<HHIIIIII', buf, sp)
    assert st == 0x0001
    offs = sp + shs
    ia, ib = offs + 4 * (A - 1), offs + 4 * (B - 1)
    va, = struct.unpack_from('<I', buf, ia); vb, = struct.unpack_from('<I', buf, ib)
    struct.pack_into('<I', buf, ia, vb); struct.pack_into('<I', buf, ib, va)
    if flags & 0x1:  # SORTED: no longer sorted
        struct.pack_into('<I', buf, sp + 16, flags & ~0x1)
    off = poff + phs
    chunks = []
    while off < poff + psize:
        ct, chs, csize = struct.unpack_from('<HHI', buf, off)
        if ct in (0x0202, 0x0201):
            tid = buf[off + 8]
            if tid == A: buf[off + 8] = B
            elif tid == B: buf[off + 8] = A
        if ct == 0x0201:
            fix_type(buf, off, chs, csize)
        chunks.append((off, csize, ct))
        off += csize
    # put the typeSpec/type chunks back in ascending type id order (pools stay first)
    head = [c for c in chunks if c[2] not in (0x0202, 0x0201)]
    body = [c for c in chunks if c[2] in (0x0202, 0x0201)]
    if body:
        start = body[0][0]
        assert all(c[0] >= start for c in body) and all(c[0] < start for c in head), 'unexpected chunk order'
        groups, cur = [], None
        for c in body:
            if c[2] == 0x0202:
                cur = [c]; groups.append(cur)
            else:
                cur.append(c)
        groups.sort(key=lambda g: buf[g[0][0] + 8])
        new = b''.join(bytes(buf[o:o + s]) for g in groups for (o, s, _) in g)
        buf[start:start + len(new)] = new

def fix_type(buf, off, chs, csize):
    entry_count, entries_start = struct.unpack_from('<II', buf, off + 12)
    flags = buf[off + 9]
    assert flags == 0, 'sparse type chunks are not handled'
    offsets = off + chs
    for i in range(entry_count):
        eo, = struct.unpack_from('<I', buf, offsets + 4 * i)
        if eo == 0xffffffff: continue
        e = off + entries_start + eo
        esize, eflags = struct.unpack_from('<HH', buf, e)
        if eflags & 0x0001:  # complex: ResTable_map_entry
            fix_u32(buf, e + 8)  # parent
            count, = struct.unpack_from('<I', buf, e + 12)
            m = e + esize
            for j in range(count):
                fix_u32(buf, m)          # name (attribute id)
                fix_value(buf, m + 4)
                m += 12
        else:
            fix_value(buf, e + esize)

# ---------------------------------------------------------------- compiled XML
def fix_xml(data):
    buf = bytearray(data)
    t, hs, size = struct.unpack_from('<HHI', buf, 0)
    if t != 0x0003: return data
    off = hs
    while off < size:
        ct, chs, csize = struct.unpack_from('<HHI', buf, off)
        if ct == 0x0180:  # resource map
            for p in range(off + chs, off + csize, 4):
                fix_u32(buf, p)
        elif ct == 0x0102:  # start element
            ext = off + chs
            attr_start, attr_size, attr_count = struct.unpack_from('<HHH', buf, ext + 8)
            a = ext + attr_start
            for k in range(attr_count):
                fix_value(buf, a + 12)
                a += attr_size
        elif ct == 0x0104:  # CDATA
            fix_value(buf, off + chs + 4)
        off += csize
    return bytes(buf)

def fix_apk(path):
    tmp = path + '.tmp'
    with zipfile.ZipFile(path) as zin, zipfile.ZipFile(tmp, 'w') as zout:
        for info in zin.infolist():
            data = zin.read(info.filename)
            if info.filename == 'resources.arsc':
                data = fix_table(data)
            elif info.filename.endswith('.xml'):
                data = fix_xml(data)
            zout.writestr(info, data)
    os.replace(tmp, path)

def fix_r(gen):
    pat = re.compile(r'0x7f0([%x%x])([0-9a-f]{4})' % (A, B))
    for dp, dn, fn in os.walk(gen):
        for f in fn:
            if f == 'R.java':
                p = os.path.join(dp, f)
                s = open(p).read()
                if 'AUTO-GENERATED FILE' not in s[:400]: continue
                s2 = pat.sub(lambda m: '0x7f0%x%s' % (B if int(m.group(1), 16) == A else A, m.group(2)), s)
                if s2 != s: open(p, 'w').write(s2)

if __name__ == '__main__':
    fix_apk(sys.argv[1])
    fix_r(sys.argv[2])
