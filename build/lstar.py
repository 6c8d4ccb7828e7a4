"""Puts android:lStar back into the ColorStateListItem styleable of each R.java given (see prepare.sh)."""
import re, sys
for path in sys.argv[1:]:
    src = open(path).read()
    m = re.search(r'(int\[\] ColorStateListItem = \{)([^}]*)\}', src)
    if not m or 'ColorStateListItem_android_lStar' in src:
        continue
    ids = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', m.group(2))]
    at = sum(1 for i in ids if i < 0x0101055c)
    ids.insert(at, 0x0101055c)
    src = src[:m.start(2)] + ' ' + ', '.join('0x%08x' % i for i in ids) + ' ' + src[m.end(2):]
    src = re.sub(r'(int ColorStateListItem_\w+ = )(\d+);',
                 lambda f: f.group(1) + str(int(f.group(2)) + (int(f.group(2)) >= at)) + ';', src)
    src = src.replace('int ColorStateListItem_android_color =',
                      'int ColorStateListItem_android_lStar = %d;\n        public static final int ColorStateListItem_android_color =' % at, 1)
    open(path, 'w').write(src)
