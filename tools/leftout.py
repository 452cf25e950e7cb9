#!/usr/bin/env python3
"""Iterate: compile, leave out each file with errors (with a reason) in pom.xml, until the rest compiles.
Usage (in a checkout): [ROOT=.] [BUILD_DIR=target] python3 tools/leftout.py [--try REGEX] [MAX_ROUNDS]"""
import re, subprocess, sys, os
ROOT = os.path.abspath(os.environ.get('ROOT', '.'))
POM = ROOT + '/pom.xml'
BUILD = os.path.abspath(os.environ.get('BUILD_DIR', ROOT + '/target'))
SRC = 'src/main/java/'
state = {}
for m in re.finditer(r'<exclude>(\S+)</exclude> <!-- (.*?) -->', open(POM).read()):
    state['src/main/java/' + m.group(1)] = m.group(2)
# --try REGEX: take the left-out files whose path matches REGEX back in first; those that still fail go back out
args = sys.argv[1:]
if args[:1] == ['--try']:
    pat = re.compile(args[1]); args = args[2:]
    # a reason that starts with "kept out:" is a decision, not a compile failure: such files are never tried
    for f in [f for f in state if pat.search(f) and not state[f].startswith('kept out:')]: del state[f]
def write_pom():
    pom = open(POM).read()
    lines = []
    for f in sorted(state):
        rel = f[len(SRC):] if f.startswith(SRC) else f
        reason = state[f].replace('--', '-').replace('<', '').replace('>', '')
        lines.append(f'                    <exclude>{rel}</exclude> <!-- {reason} -->')
    block = '\n'.join(lines)
    pom = re.sub(r'(<!-- LEFT OUT -->\n)(.*?)(<!-- /LEFT OUT -->)', lambda m: m.group(1) + block + ('\n' if block else '') + m.group(3), pom, flags=re.S)
    open(POM, 'w').write(pom)
for it in range(int(args[0]) if args else 30):
    write_pom()
    # no stale classes from an earlier round: the app's classes share target/classes with the AARs' ones
    subprocess.run(['sh', '-c', 'rm -rf "$0/classes" "$0/kotlin-classes" "$0"/aars/*/.done', BUILD])
    r = subprocess.run(['mvn', '-B', '-o', '-q', 'compile', '-Dbuild.dir=' + BUILD], cwd=ROOT, capture_output=True, text=True)
    out = r.stdout + r.stderr
    errs = {}
    for m in re.finditer(r'\[ERROR\] ' + re.escape(BUILD) + r'/src-main/(\S+?\.(?:kt|java))(?::\[\d+,\d+\]|: \(\d+, \d+\)) (.*)', out):
        f, msg = 'src/main/java/' + m.group(1), m.group(2).strip()
        errs.setdefault(f, []).append(msg)
    print(f'round {it}: rc={r.returncode} files with errors: {len(errs)}', flush=True)
    if r.returncode == 0: break
    if not errs:
        print(out[-3000:]); break
    for f, msgs in errs.items():
        names = []
        for msg in msgs:
            m = re.match(r'Unresolved reference: (\S+)', msg) or re.match(r'cannot find symbol', msg)
            if m and m.groups():
                if m.group(1) not in names: names.append(m.group(1))
        if names:
            reason = 'unresolved: ' + ', '.join(names[:6])
        else:
            reason = msgs[0][:120]
        state[f] = reason
write_pom()
