#!/bin/sh
# Stand-in for the Kettle (PDI) Kitchen launcher, a host program that is not part of this project.
# It logs the arguments it receives in Kitchen's line format and ends with exit code 0, or with an
# ERROR line and exit code 1 when no /job: argument names a job.
job=""
for a in "$@"; do
	case "$a" in
		/pass:*) echo "$(date '+%Y/%m/%d %H:%M:%S') - Kitchen - INFO  argument /pass:******" ;;
		*) echo "$(date '+%Y/%m/%d %H:%M:%S') - Kitchen - INFO  argument $a" ;;
	esac
	case "$a" in /job:?*) job="${a#/job:}" ;; esac
done
if [ -z "$job" ]; then
	echo "$(date '+%Y/%m/%d %H:%M:%S') - Kitchen - ERROR  no job given"
	exit 1
fi
echo "$(date '+%Y/%m/%d %H:%M:%S') - Kitchen - INFO  Finished job $job"
exit 0
