package melmera.sport.lemonrunning.util;

import java.util.ArrayList;
import java.util.List;

import melmera.sport.lemonrunning.R;

/**
 * Builds ordered lists of raw sound resource ids for spoken numbers, times and rankings.
 */
public class VoiceSpeechBuilder {
    public static List<Integer> buildNumberSpeech(int distanceKm) {
        final List<Integer> ress = new ArrayList<Integer>();
        // Values of 1000 or more lose their last digit: 1234 is spoken as 123.
        if (distanceKm >= 1000) {
            distanceKm /= 10;
        }
        if (distanceKm >= 100) {
            final int hun = distanceKm / 100;
            ress.add(getNumberResId(hun));
            ress.add(R.raw.run_hundred);
            distanceKm -= hun * 100;
            // 305 yields run_3, run_hundred, run_0, run_5. 342 yields run_3, run_hundred, run_4,
            // run_ten, run_2.
            if (distanceKm >= 10) {
                final int ten = distanceKm / 10;
                ress.add(getNumberResId(ten));
                ress.add(R.raw.run_ten);
                distanceKm -= ten * 10;
            } else {
                ress.add(R.raw.run_0);
            }
            if (distanceKm > 0) {
                ress.add(getNumberResId(distanceKm));
            }
        } else if (distanceKm >= 10) {
            final int ten = distanceKm / 10;
            // The leading digit is omitted for 10–19. 15 yields run_ten, run_5; 25 yields run_2,
            // run_ten, run_5.
            if (distanceKm >= 20) {
                ress.add(getNumberResId(ten));
            }
            ress.add(R.raw.run_ten);
            distanceKm -= ten * 10;
            if (distanceKm > 0) {
                ress.add(getNumberResId(distanceKm));
            }
        } else if (distanceKm == 2) {
            ress.add(R.raw.run_2_1);
        } else {
            ress.add(getNumberResId(distanceKm));
        }
        return ress;
    }

    public static List<Integer> buildDurationSpeech(final long distance, final long duration) {
        final List<Integer> ress = new ArrayList<Integer>();
        // Hours are spoken only if nonzero, minutes once hours or minutes are nonzero, and seconds
        // once any part is. 1 h 0 min 5 s speaks 0 minutes. When all three parse as 0, only
        // run_you, run_take and run_spent remain.
        final String dur = TimeUtil.formatDuration(duration);
        ress.add(R.raw.run_you);
        ress.add(R.raw.run_take);
        if (TimeUtil.parseHours(dur) != 0) {
            ress.addAll(buildNumberSpeech(TimeUtil.parseHours(dur)));
            ress.add(R.raw.run_hour);
        }
        if (TimeUtil.parseHours(dur) != 0 || TimeUtil.parseMinutes(dur) != 0) {
            ress.addAll(buildNumberSpeech(TimeUtil.parseMinutes(dur)));
            ress.add(R.raw.run_min_1);
        }
        if (TimeUtil.parseHours(dur) != 0 || TimeUtil.parseMinutes(dur) != 0
                || TimeUtil.parseSeconds(dur) != 0) {
            ress.addAll(buildNumberSpeech(TimeUtil.parseSeconds(dur)));
            ress.add(R.raw.run_sec_1);
        }
        ress.add(R.raw.run_spent);
        return ress;
    }

    public static List<Integer> buildFullSpeech(final long distance, final long duration, final long space) {
        final List<Integer> ress = new ArrayList<Integer>();
        final String dur = TimeUtil.formatDuration(duration);
        ress.add(R.raw.run_times);
        ress.add(R.raw.run_now);
        // Truncated to whole units of 1000, so 2500 gives 2.
        ress.addAll(buildNumberSpeech((int) (distance / 1000L)));
        ress.add(R.raw.run_kilom);
        ress.add(R.raw.run_took);
        if (TimeUtil.parseHours(dur) != 0) {
            ress.addAll(buildNumberSpeech(TimeUtil.parseHours(dur)));
            ress.add(R.raw.run_hour);
        }
        if (TimeUtil.parseHours(dur) != 0 || TimeUtil.parseMinutes(dur) != 0) {
            ress.addAll(buildNumberSpeech(TimeUtil.parseMinutes(dur)));
            ress.add(R.raw.run_min_1);
        }
        if (TimeUtil.parseHours(dur) != 0 || TimeUtil.parseMinutes(dur) != 0
                || TimeUtil.parseSeconds(dur) != 0) {
            ress.addAll(buildNumberSpeech(TimeUtil.parseSeconds(dur)));
            ress.add(R.raw.run_sec_1);
        }
        ress.add(R.raw.run_2_2);
        // space is formatted and spoken with the same hour, minute and second rules as the
        // duration.
        final String pace = TimeUtil.formatDuration(space);
        if (TimeUtil.parseHours(pace) != 0) {
            ress.addAll(buildNumberSpeech(TimeUtil.parseHours(pace)));
            ress.add(R.raw.run_hour);
        }
        if (TimeUtil.parseHours(pace) != 0 || TimeUtil.parseMinutes(pace) != 0) {
            ress.addAll(buildNumberSpeech(TimeUtil.parseMinutes(pace)));
            ress.add(R.raw.run_min_1);
        }
        if (TimeUtil.parseHours(pace) != 0 || TimeUtil.parseMinutes(pace) != 0
                || TimeUtil.parseSeconds(pace) != 0) {
            ress.addAll(buildNumberSpeech(TimeUtil.parseSeconds(pace)));
            ress.add(R.raw.run_sec_1);
        }
        return ress;
    }

    public static List<Integer> buildFullSpeechWithRank(final long distance, final long duration, final long pace, final int rankTotal, final int rank) {
        final List<Integer> ress = buildFullSpeech(distance, duration, pace);
        // Buckets by rankTotal: 1–2, 3–6 and 7–20. Any other total, including 0, gets only run_no.
        if (rankTotal >= 1 && rankTotal <= 2) {
            // With one or two runners, rank 1 wins and every other rank gets run_no.
            if (rank == 1) {
                ress.add(R.raw.run_rank_you_1_2);
                ress.add(R.raw.run_win);
            } else if (rank == 2) {
                ress.add(R.raw.run_no);
            } else {
                ress.add(R.raw.run_no);
            }
        } else if (rankTotal >= 3 && rankTotal <= 6) {
            // With 3–6 runners only first and last get their own clips. Middle or out-of-range
            // ranks get run_no.
            if (rank == 1) {
                ress.add(R.raw.run_rank_you_1_2);
                ress.add(R.raw.run_win);
            } else if (rank == rankTotal) {
                ress.add(R.raw.run_come_in);
                ress.add(R.raw.run_last);
            } else if (rank > 1 && rank < rankTotal) {
                ress.add(R.raw.run_no);
            } else {
                ress.add(R.raw.run_no);
            }
        } else if (rankTotal >= 7 && rankTotal <= 20) {
            // The top three and bottom three get their own clips; all other ranks get run_no.
            if (rank == 1 || rank == 2 || rank == 3) {
                ress.add(R.raw.run_rank_you_1_2);
                ress.add(R.raw.run_win);
            } else if (rank == rankTotal || rank == rankTotal - 1 || rank == rankTotal - 2) {
                ress.add(R.raw.run_come_in);
                ress.add(R.raw.run_last);
            } else if (rank > 3 && rank < rankTotal - 2) {
                ress.add(R.raw.run_no);
            } else {
                ress.add(R.raw.run_no);
            }
        } else {
            ress.add(R.raw.run_no);
        }
        return ress;
    }

    public static int getNumberResId(final int num) {
        // Any value other than 0–8, including 9, yields run_9.
        int resId = R.raw.run_9;
        switch (num) {
            case 0: {
                resId = R.raw.run_0;
                break;
            }
            case 1: {
                resId = R.raw.run_1;
                break;
            }
            case 2: {
                resId = R.raw.run_2;
                break;
            }
            case 3: {
                resId = R.raw.run_3;
                break;
            }
            case 4: {
                resId = R.raw.run_4;
                break;
            }
            case 5: {
                resId = R.raw.run_5;
                break;
            }
            case 6: {
                resId = R.raw.run_6;
                break;
            }
            case 7: {
                resId = R.raw.run_7;
                break;
            }
            case 8: {
                resId = R.raw.run_8;
                break;
            }
        }
        return resId;
    }
}
