#!/usr/bin/env python3
"""Compiles the whole tree (not part of CI) and prints its error count by top-level folder and by part.

  python3 build/whole-tree.py            Kotlin errors of a whole-tree `mvn compile -Dsources=all`, then
                                         javac's errors on every .java file (javac alone: its count also holds
                                         the uses of classes that only Kotlin declares)
  python3 build/whole-tree.py --files    also lists the files with errors
  python3 build/whole-tree.py --grow [PATH...]
                                         adds to build/sources.txt every file (under PATH, default all) that
                                         compiles now: compiles the list with them, drops the new files with
                                         errors, again until the build passes

Run it from the project's root. Logs go to target/whole-tree/.
"""
import collections
import glob
import os
import re
import subprocess
import sys

ROOT = os.getcwd()
SRC = "src/main/java/"
OUT = os.path.join(ROOT, "target", "whole-tree")
KT_ERR = re.compile(r"^\[ERROR\] file://(/\S+?\.(?:kt|java)):(\d+):(\d+) (.*)$")
JAVAC_MVN_ERR = re.compile(r"^\[ERROR\] (/\S+?\.java):\[(\d+),(\d+)\] (.*)$")
JAVAC_ERR = re.compile(r"^(/?\S+?\.java):(\d+): error: (.*)$")


def rel(path):
    path = os.path.realpath(path) if os.path.islink(path) else path
    for marker in ("/target/listed-src/", "/" + SRC):
        if marker in path:
            return SRC + path.split(marker, 1)[1]
    return os.path.relpath(path, ROOT)


def mvn_compile(sources, log):
    env = dict(os.environ, MAVEN_OPTS=os.environ.get("BUILD_MAVEN_OPTS", "-Xmx8g"))
    with open(log, "w") as f:
        rc = subprocess.call(["mvn", "-B", "compile", "-Dsources=" + sources], stdout=f, stderr=subprocess.STDOUT,
                             cwd=ROOT, env=env)
    errors = set()
    for line in open(log, encoding="utf-8", errors="replace"):
        m = KT_ERR.match(line.rstrip()) or JAVAC_MVN_ERR.match(line.rstrip())
        if m:
            errors.add((rel(m.group(1)), int(m.group(2)), int(m.group(3)), m.group(4)))
    if rc != 0 and not errors:
        sys.exit("the build failed without a compile error: see " + log)
    return rc, errors


def javac_alone(log):
    cp = [l.strip() for l in open(os.path.join(ROOT, "target/aar/classpath.txt")) if l.strip()]
    m2 = os.path.expanduser("~/.m2/repository")
    cp += glob.glob(m2 + "/org/robolectric/android-all/15-robolectric-14663667-2/*.jar")
    cp += glob.glob(m2 + "/org/jetbrains/kotlin/kotlin-stdlib/2.2.21/kotlin-stdlib-2.2.21.jar")
    files = sorted(glob.glob(SRC + "**/*.java", recursive=True)) + sorted(glob.glob("stubs/**/*.java", recursive=True))
    args = os.path.join(OUT, "javac.args")
    with open(args, "w") as f:
        f.write("\n".join(files))
    cmd = ["javac", "-proc:none", "-nowarn", "-Xmaxerrs", "1000000", "-implicit:none", "-d", os.path.join(OUT, "classes"),
           "-sourcepath", "target/generated-sources/r", "-cp", ":".join(cp), "@" + args]
    with open(log, "w") as f:
        subprocess.call(cmd, stdout=f, stderr=subprocess.STDOUT, cwd=ROOT)
    errors = set()
    for line in open(log, encoding="utf-8", errors="replace"):
        m = JAVAC_ERR.match(line.rstrip())
        if m:
            errors.add((rel(m.group(1)), int(m.group(2)), 0, m.group(3)))
    return errors


def parts():
    table = []
    for line in open(os.path.join(ROOT, "build/parts.tsv")):
        if line.startswith("#") or not line.strip():
            continue
        d, p = line.rstrip("\n").split("\t")
        table.append((d.rstrip("/") + "/", p))
    table.sort(key=lambda t: -len(t[0]))
    return table


def report(title, errors, show_files):
    table = parts()
    by_top, by_part, by_file = collections.Counter(), collections.Counter(), collections.Counter()
    for path, *_ in errors:
        inner = path[len(SRC):] if path.startswith(SRC) else path
        by_top[inner.split("/")[0] if path.startswith(SRC) else path.split("/")[0]] += 1
        by_part[next((p for d, p in table if inner.startswith(d)), "other")] += 1
        by_file[path] += 1
    print(f"== {title}: {len(errors)} errors in {len(by_file)} files")
    print("by part:   " + ", ".join(f"{p} {n}" for p, n in sorted(by_part.items())))
    print("by folder: " + ", ".join(f"{t} {n}" for t, n in by_top.most_common()))
    if show_files:
        for path, n in sorted(by_file.items()):
            print(f"  {n:5d} {path}")


def all_sources():
    return sorted(glob.glob(SRC + "**/*.kt", recursive=True) + glob.glob(SRC + "**/*.java", recursive=True))


def current_list():
    path = os.path.join(ROOT, "build/sources.txt")
    return {l.strip() for l in open(path) if l.strip() and not l.startswith("#")} if os.path.exists(path) else set()


def grow(paths):
    listed = os.path.join(OUT, "sources.txt")
    kept = current_list()
    candidates = kept | {p for p in all_sources() if not paths or any(p == x or p.startswith(x.rstrip("/") + "/") for x in paths)}
    for rnd in range(1, 200):
        with open(listed, "w") as f:
            f.write("\n".join(sorted(candidates)) + "\n")
        rc, errors = mvn_compile(listed, os.path.join(OUT, f"grow-{rnd}.log"))
        bad = {e[0] for e in errors if e[0].startswith(SRC)}
        print(f"round {rnd}: {len(candidates)} files, {len(errors)} errors in {len(bad)} files", flush=True)
        if rc == 0:
            break
        if not bad - kept:
            sys.exit("errors in files already listed (or outside src/main/java): see the log: " +
                     ", ".join(sorted(bad)[:20]))
        candidates -= bad - kept
    order = subprocess.run([sys.executable, "../shared/tools/deps.py", "order", SRC], cwd=ROOT, capture_output=True,
                           text=True).stdout.split()
    ranked = {p: i for i, p in enumerate(x.strip(",") for x in order)}
    with open(os.path.join(ROOT, "build/sources.txt"), "w") as f:
        f.write("# The files that the build compiles (dependency order); see README\n")
        f.write("\n".join(sorted(candidates, key=lambda p: (ranked.get(p, 1 << 30), p))) + "\n")
    print(f"build/sources.txt: {len(candidates)} files")


def main():
    os.makedirs(OUT, exist_ok=True)
    if "--grow" in sys.argv:
        return grow([a for a in sys.argv[1:] if not a.startswith("--")])
    show = "--files" in sys.argv
    _, kt = mvn_compile("all", os.path.join(OUT, "kotlin.log"))
    report("Kotlin (whole tree)", {e for e in kt if e[0].endswith(".kt")}, show)
    report("javac alone (every .java file)", javac_alone(os.path.join(OUT, "javac.log")), show)


if __name__ == "__main__":
    main()
